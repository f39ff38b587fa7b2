// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// Java side the engine hands the OS (GPS) geofences to register.
package com.telmeno.naosdk.api;

import java.util.ArrayList;

public abstract class IGPSGeofencingManager {
    public abstract void registerGPSGeofences(ArrayList<GeofenceOS> geofences, String provider);
}
