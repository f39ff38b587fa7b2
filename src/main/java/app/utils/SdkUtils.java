/*
 * Holds SDK helpers: uppercase hex encoding of bytes, a check that a named service class resolves
 * through the package manager, and a polling wait until NaoServiceManager returns a service.
 */
package app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.managers.NaoServiceManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

public abstract class SdkUtils {

    public static String toHexString(byte[] bytes) {
        if (bytes != null) {
            byte[] hexArray = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);
            byte[] hexChars = new byte[bytes.length * 2];
            for ( int j = 0; j < bytes.length; j++ ) {
                // Masking with 0xFF keeps negative bytes in the range 0..255 before they are split
                // into nibbles.
                int v = bytes[j] & 0xFF;
                // The high nibble comes first, e.g. 0xAF gives 'A' then 'F', so the output is
                // twice the input length.
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars, StandardCharsets.UTF_8);
        } else {
            return null;
        }
    }

    public static boolean isServiceDeclared(Context ctx, String servicename) {
        PackageManager manager = ctx.getPackageManager();
        try {
            // The name must be a fully qualified class name; an unknown one is printed and yields
            // false.
            Intent intent = new Intent(ctx, Class.forName(servicename));
            List<ResolveInfo> list = manager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                return true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return false;

    }

    public static boolean waitForNaoService() {
        // Blocks until the NAO service is available or 5 seconds have passed
        long time = System.currentTimeMillis();
        // Returns true as soon as a service is present, even on the first check, without sleeping.
        while (NaoServiceManager.getService() == null) {
            Log.alwaysWarn("NaoUtils", "Waiting for NAO service ...");
            try {
                // Polls every 200 ms; an interrupt is printed and swallowed, so polling continues
                // until the deadline.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The deadline is checked only after each sleep, so the wait ends on the first check
            // past 5000 ms.
            if (System.currentTimeMillis() - time > 5000) {
                Log.alwaysError("NaoUtils", "timeout waiting for NAO Service");
                return false;
            }
        }
        return true;
    }
}
