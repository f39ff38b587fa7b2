// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// engine's geofencing client, called back with fired alerts and geofence enter/exit.
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NaoAlert;
import com.telmeno.naosdk.api.external.TALERTRULE;

public abstract class INAOGeofencingClient {
    public abstract void onFireNaoAlert(NaoAlert alert, TALERTRULE rule);

    public abstract void onGeofenceStatusChange(TALERTRULE rule, int id, String name);

    public abstract void onError(NAOERRORCODE errorCode, String message);
}
