package com.telmeno.naosdk.api.external;

/**
 * Receives the alerts fired by the geofencing service.
 */
public interface NAOGeofencingListener extends NAOErrorListener {
    /**
     * Called with each alert the geofencing service fires.
     */
    void onFireNaoAlert(NaoAlert alert);
}
