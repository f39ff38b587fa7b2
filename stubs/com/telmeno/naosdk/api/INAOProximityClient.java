// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// engine's beacon proximity client.
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.TBEACONSTATE;

public abstract class INAOProximityClient {
    public abstract void onBeaconRange(int beaconId, String beaconName);

    public abstract void onProximityChange(TBEACONSTATE state, String beaconName);

    public abstract void onError(NAOERRORCODE errorCode, String message);
}
