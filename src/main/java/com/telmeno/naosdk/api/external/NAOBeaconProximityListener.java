package com.telmeno.naosdk.api.external;

/**
 * Receives the beacon range and proximity changes of the proximity service.
 */
public interface NAOBeaconProximityListener extends NAOErrorListener {
    /**
     * Called with the id and name of a beacon in range.
     */
    void onBeaconRange(int beaconId, String beaconName);

    /**
     * Reports a proximity change of the named beacon.
     */
    void onProximityChange(TBEACONSTATE state, String beaconName);
}
