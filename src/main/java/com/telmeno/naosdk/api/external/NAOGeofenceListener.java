package com.telmeno.naosdk.api.external;

/**
 * Optional for a geofencing listener: receives the enter and exit of each geofence.
 */
public interface NAOGeofenceListener {
    /**
     * Called with the id and name of the geofence entered.
     */
    void onEnterGeofence(int id, String name);

    void onExitGeofence(int id, String name);
}
