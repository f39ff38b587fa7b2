/*
 * Reports Bluetooth and NFC radio states and a device name for a provisioning request, using only
 * Android system services and settings.
 */
package com.selbevia.origo.wallet.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;

/**
 * Radio states and the user-visible name of the device, sent with a wallet provisioning request.
 */
public final class DeviceSupport {

    private DeviceSupport() {
    }

    public static boolean isBleEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing Bluetooth service or adapter counts as disabled.
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isNfcEnabled(Context context) {
        // getDefaultAdapter returns null on devices without NFC, so those report false.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        // When the user has set no device name, the model string is used, for example a value from
        // Build.MODEL.
        return name != null ? name : Build.MODEL;
    }
}
