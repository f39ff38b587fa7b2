/*
 * Builds the SDK's DeviceInfo for an Android device. getImei picks an identifier by platform
 * level, and getDeviceInfo keeps its last four characters, cleans up the model name, and adds the
 * OS release, the http.agent system property and the package name. getImei falls back to a fixed
 * fifteen-character default in four cases: the context is null, the phone-state permission is
 * missing before Android 10, the identifier is too short, or a call throws.
 */
package app.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.DeviceInfo;
import com.telmeno.naosdk.api.TMOBILETYPE;

public abstract class AndroidDeviceInfo {

    public static DeviceInfo getDeviceInfo(Context context) {
        String fullIMEI = getImei(context);

        // Only the last four characters of the identifier go into DeviceInfo.
        String imeiLast4 = fullIMEI.substring(fullIMEI.length() - 4);
        // Every character outside ASCII letters and digits becomes a dash, e.g. "Pixel 7 Pro"
        // becomes "Pixel-7-Pro".
        String model = Build.MODEL.replaceAll("[^A-Za-z0-9]", "-");
        String osVersion = "Android" + Build.VERSION.RELEASE;

        Log.alwaysWarn(AndroidDeviceInfo.class.getName(), "Device model : \""+model+"\"");

        return new DeviceInfo(
                TMOBILETYPE.MOBILE_ANDROID,
                model,
                imeiLast4,
                System.getProperty("http.agent"),
                osVersion,
                context.getApplicationContext().getPackageName());
    }

    public static String getImei(Context context) {
        String deviceId = "000000000000000";
        try {
            if (context == null) {
                Log.alwaysWarn(AndroidDeviceInfo.class.getName(), "AndroidDeviceInfo: Context null: defaulting fullIMEI to " + deviceId);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                    PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();
                // Values shorter than four characters are rejected so that the four-character
                // substring in getDeviceInfo has enough to take.
                if (imei != null && imei.length() >= 4) {
                    deviceId = imei;
                } else {
                    Log.restricted(AndroidDeviceInfo.class.getName(), "IMEI could not be fetched; defaulting to  " + deviceId);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 on, the ANDROID_ID secure setting is used in place of
                // TelephonyManager.
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception ex) {
            // Any exception resets the id to the default instead of propagating to the caller.
            deviceId = "000000000000000";
            Log.alwaysError(AndroidDeviceInfo.class.getName(), "AndroidDeviceInfo: issue getting IMEI. Set to: " + deviceId);
        }
        return deviceId;
    }
}
