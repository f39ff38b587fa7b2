package com.telmeno.models;

import com.telmeno.helpers.Log;

import java.util.HashMap;
import java.util.Set;

/**
 * Checks if a region should be defined as "enter" or "away"
 * Beacon states: 1 = entered, 2 = away.
 */
public class RegionMonitor {

    private final RegionStore regionStore;
    private final String className = getClass().getSimpleName();
    /**
     * Constructor
     *
     * @param regionStore preferences class to persist the monitored beacons states (enter/exit)
     */
    public RegionMonitor(RegionStore regionStore) {
        this.regionStore = regionStore;
    }

    /**
     * Checks if no "enter" was triggered yet and exactly one beacon is in the "enter" state.
     *
     * @return if the beacons monitor has to trigger an "enter" to a region
     */
    public boolean shouldTriggerEnter() {
        if (!isEnterTriggered()) {
            // Fires only when exactly one beacon is in state 1 and no enter is pending. A second
            // entered beacon does not fire again.
            if (regionStore.getBeaconsByState(1).size() == 1) {
                Log.restricted(className, "shouldTriggEnterMonitoringRegion >> trigg Enter AREA");
                // Setting enter and clearing exit together lets the next exit fire once.
                setEnterTriggered(true);
                setExitTriggered(false);
                return true;
            }
        }
        return false;
    }

    public boolean shouldTriggerExit() {
        HashMap beacons = regionStore.getBeaconStates();
        // Exit needs no beacon in state 1, at least one in state 2, and no exit already reported.
        // An empty map never triggers.
        if (!beacons.containsValue(1) && beacons.containsValue(2) && !isExitTriggered()) {
            Log.restricted(className, "shouldTriggExitMonitoringRegion >> trigg Exit AREA");
            setExitTriggered(true);
            setEnterTriggered(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forces an exit regardless of beacon states, then clears the store.
     */
    public void triggerExitRegion() {
        Log.alwaysWarn(className, ">> triggExitRegion");
        setExitTriggered(true);
        setEnterTriggered(false);
        clearAll();
    }

    /**
     * Expires all beacons with a given timelife. The valid beacons are kept the same.
     *
     * @return if there was any expired beacon
     */
    public boolean expireBeacons() {
        int exitTime  = regionStore.getExitAreaTime();
        // An exit time of -1 means none is set, and 180 is used. Beacons whose stored timestamp is
        // older than that limit before now are marked away (2).
        Set<String> expiredBeacons = regionStore.getExpiredBeacons(exitTime == -1 ? 180 : exitTime, System.currentTimeMillis());
        for (String id : expiredBeacons) {
            regionStore.putBeaconState(id, 2);
        }
        return expiredBeacons.size() > 0;
    }

    /**
     * Adds a new nearby beacon in the list to be monitored
     *
     * @param id the identifier beacon
     * @param timestamp the current timestamp
     * @return if this add operation can trigger an "enter" to a region
     */
    public boolean enterBeacon(String id, Long timestamp) {
        // The state and timestamp are written before the check, so the new beacon counts toward
        // the single-beacon enter rule.
        regionStore.putBeaconState(id, 1);
        regionStore.putBeaconTimestamp(id, timestamp);
        return shouldTriggerEnter();
    }

    private void setEnterTriggered(boolean value) {
        regionStore.setEnterTriggered(value);
    }

    private void setExitTriggered(boolean value) {
        regionStore.setExitTriggered(value);
    }

    public boolean isExitTriggered() {
        return regionStore.isExitTriggered();
    }

    private boolean isEnterTriggered() {
        return regionStore.isEnterTriggered();
    }

    public void setExitAreaTime(int time) {
        regionStore.setExitAreaTime(time);
    }

    public void setExitPeriodJob(int time) {
        regionStore.setExitPeriodJob(time);
    }

    public int getExitPeriodJob() {
        return regionStore.getExitPeriodJob();
    }


    public void clearAll() {
        regionStore.clearAll();
    }

    public interface RegionStore {
        boolean isEnterTriggered();

        boolean isExitTriggered();

        void setEnterTriggered(boolean value);

        void setExitTriggered(boolean value);

        int getExitAreaTime();

        void setExitAreaTime(int seconds);

        int getExitPeriodJob();

        void setExitPeriodJob(int seconds);

        void clearAll();

        void putBeaconState(String id, int state);

        void putBeaconTimestamp(String id, long timestamp);

        Set getExpiredBeacons(long exitTime, long timestamp);

        Set getBeaconsByState(int state);

        HashMap getBeaconStates();
    }
}
