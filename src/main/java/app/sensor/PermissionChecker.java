package app.sensor;

import android.Manifest;
import android.content.ContextWrapper;
import android.os.Build;

import app.utils.PermissionUtils;

/**
 * Runtime permission a BLE scan needs: BLUETOOTH_SCAN from Android 12, a location permission before.
 */
class PermissionChecker {

    static boolean checkPermission(ContextWrapper context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Location is not checked at all on Android 12 and later.
            return PermissionUtils.hasPermission(context, Manifest.permission.BLUETOOTH_SCAN);
        }
        // Before Android 12, either location permission is enough, so coarse alone returns true.
        return PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
