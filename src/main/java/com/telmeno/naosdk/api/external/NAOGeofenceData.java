package com.telmeno.naosdk.api.external;

/**
 * The data of a geofence, as the geofencing service gives it.
 */
public class NAOGeofenceData {
}
