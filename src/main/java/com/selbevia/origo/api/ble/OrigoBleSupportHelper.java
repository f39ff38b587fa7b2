package com.selbevia.origo.api.ble;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the device can take part in Bluetooth Low Energy openings.
 */
public final class OrigoBleSupportHelper {

    private OrigoBleSupportHelper() {
    }

    public static boolean hardwareSupportsBle(Context context) {
        // Reports the hardware feature only, not whether Bluetooth is switched on.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
