// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// engine's geofence manager: data of the geofence at a position.
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOGeofenceData;

public abstract class IGeofenceManager {
    public abstract NAOGeofenceData getGeofenceData(int position);
}
