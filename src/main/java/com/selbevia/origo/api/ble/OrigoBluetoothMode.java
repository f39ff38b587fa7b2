package com.selbevia.origo.api.ble;

/**
 * How the SDK talks to readers over Bluetooth.
 */
public enum OrigoBluetoothMode {
    /**
     * The only mode; a scan configuration built without setting one holds null.
     */
    DUAL
}
