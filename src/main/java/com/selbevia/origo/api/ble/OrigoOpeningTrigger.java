package com.selbevia.origo.api.ble;

/**
 * A user action that opens a reader over Bluetooth.
 */
public interface OrigoOpeningTrigger {
}
