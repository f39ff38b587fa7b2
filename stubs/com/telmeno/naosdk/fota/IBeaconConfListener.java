// Stand-in for the positioning engine's native bridge (libnaojni, not available): the listener the
// beacon-configuration engine reports beacons, missions and firmware-update requests to.
package com.telmeno.naosdk.fota;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class IBeaconConfListener {
    public abstract void onBeaconsSeen(int count);

    public abstract void onBeaconStateChanged(int beaconId, BeaconState state);

    public abstract void onBeaconVersionFound(int beaconId, BluespotVersion version);

    public abstract void onMissionChanges(int missionId, HashMap<String, String> changes);

    public abstract void onMissionStateChanged(int missionId, MissionState state);

    public abstract void onBeaconFlashLostDetected(int beaconId);

    public abstract void onBeaconRSSIChanged(int beaconId, int rssi);

    public abstract void onBeaconDfuProgress(int beaconId, int percent);

    public abstract void onMissionsFound(ArrayList<BeaconConfMission> missions);

    public abstract void onBeaconDfuExecute(String mac, String zipPath, String version);

    public abstract void onBeaconDfuAbort(String mac);
}
