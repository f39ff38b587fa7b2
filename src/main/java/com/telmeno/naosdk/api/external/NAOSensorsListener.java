package com.telmeno.naosdk.api.external;

/**
 * Asked to have the user turn on a sensor, or calibrate the compass, when a service needs it.
 */
public interface NAOSensorsListener {
    void requiresBLEOn();

    void requiresWifiOn();

    void requiresLocationOn();

    /**
     * Asks for a compass calibration rather than a sensor switch.
     */
    void requiresCompassCalibration();
}
