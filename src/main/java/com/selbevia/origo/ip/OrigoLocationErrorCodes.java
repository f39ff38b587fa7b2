package com.selbevia.origo.ip;

/**
 * Why indoor positioning cannot deliver locations.
 */
public enum OrigoLocationErrorCodes {
    /** The positioning providers could not be started. */
    POSITIONING_START_FAILED,
    /** The positioning engine reported an error. */
    POSITIONING_ERROR,
    /** The positioning data could not be synchronized. */
    SYNCHRONIZATION_FAILED,
    /** Bluetooth has to be turned on. */
    BLUETOOTH_REQUIRED,
    /** Wi-Fi has to be turned on. */
    WIFI_REQUIRED,
    /** Location has to be turned on. */
    LOCATION_REQUIRED,
    /** The compass has to be calibrated. */
    COMPASS_CALIBRATION_REQUIRED
}
