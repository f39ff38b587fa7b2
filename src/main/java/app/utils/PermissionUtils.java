/*
 * Checks runtime permissions against the application context, and reports whether the
 * foreground-service permission is still missing on Android 9.
 */
package app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class PermissionUtils {
    public static boolean hasPermission(Context ctx, final String permissionName) {
        boolean result = true;
        Context context = ctx.getApplicationContext();
        int permStatus;
        // From Android 6 (M), checkSelfPermission is used; older releases fall back to
        // checkCallingOrSelfPermission.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            permStatus = context.checkSelfPermission(permissionName);
        } else {
            permStatus = context.checkCallingOrSelfPermission(permissionName);
        }

        if (permStatus != PackageManager.PERMISSION_GRANTED) {
            result = false;
        }
        return result;
    }

    public static boolean needsForegroundServicePermission(Context ctx) {
        // Only Android 9 (P) is checked; on every other level this returns false.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.P &&
                !hasPermission(ctx, "android.permission.FOREGROUND_SERVICE");
    }
}
