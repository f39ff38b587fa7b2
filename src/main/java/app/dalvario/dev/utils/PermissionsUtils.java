/*
 * Static helpers over an Activity: ask for foreground and then background location, check the
 * Bluetooth permissions that fit the running Android version, and open the app's system settings
 * page. Request results come back to the Activity's permission callback under the two request
 * codes below.
 */
package app.dalvario.dev.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import app.utils.PermissionUtils;

/**
 * The runtime permission requests of the native side and the way to the app's settings page.
 */
public class PermissionsUtils {
    /**
     * The codes tell the two location requests apart in that callback, so they must stay distinct.
     */
    public static final int REQUEST_LOCATION = 1;
    public static final int REQUEST_BACKGROUND_LOCATION = 2;

    public static void requestLocationPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
    }

    public static void requestBackgroundLocationPermissions(Activity activity) {
        // Background location is a permission of its own from Android 10 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Below Q nothing is asked and no result callback follows for
            // REQUEST_BACKGROUND_LOCATION.
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION}, REQUEST_BACKGROUND_LOCATION);
        }
    }

    public static Boolean hasBluetoothPermissions(Activity activity) {
        // Android 12 replaced the install-time Bluetooth permissions by runtime scan/connect ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Both must be granted; scan granted but connect denied yields false.
            return PermissionUtils.hasPermission(activity, Manifest.permission.BLUETOOTH_SCAN)
                    && PermissionUtils.hasPermission(activity, Manifest.permission.BLUETOOTH_CONNECT);
        }
        return PermissionUtils.hasPermission(activity, Manifest.permission.BLUETOOTH)
                && PermissionUtils.hasPermission(activity, Manifest.permission.BLUETOOTH_ADMIN);
    }

    public static void takeUserToSettingsPage(Activity activity) {
        // The package URI points Settings at this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
