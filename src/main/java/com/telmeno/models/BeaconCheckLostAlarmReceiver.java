/*
 * On each alarm, expires stale beacons and then decides whether the device left the beacon region.
 * With wake-up disabled, it removes the listener and stops. If an exit is due, it handles the exit
 * while still inside and cancels checks; if still inside without an exit, it reschedules;
 * otherwise it cancels.
 */
package com.telmeno.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.wifi.BeaconLostScheduler;
import app.wifi.ScanObserver;
import lordania.BackgroundScanController;
import com.telmeno.helpers.Log;

/**
 * BroadcastReceiver intended to schedule the exit region triggering
 */
public class BeaconCheckLostAlarmReceiver extends BroadcastReceiver {

    /**
     * These static fields are created on the first broadcast and reused by later ones in the same
     * process.
     */
    private static RegionMonitor regionMonitor;
    private static BeaconLostScheduler jobScheduler;
    private String className = getClass().getSimpleName();
    private static BackgroundScanController wakeUpScanner;

    @Override
    public void onReceive(final Context context, final Intent alarm) {

        Log.logDebugLine(context, className + "Check beacon lost >> inside: " + BackgroundScanController.isInsideBeaconRegion(context));
        Context appContext = context.getApplicationContext();

        if (regionMonitor == null) {
            regionMonitor = new RegionMonitor(new BeaconStatePreferences(appContext));
        }

        if (jobScheduler == null) {
            jobScheduler = BeaconLostScheduler.getInstance(appContext);
        }

        // This must run before shouldTriggerExit, so beacons the store reports as expired (180
        // seconds when unset) are already in state 2 for the exit decision.
        regionMonitor.expireBeacons();

        if (wakeUpScanner == null) {
            wakeUpScanner = new BackgroundScanController(appContext);
        }

        if (!wakeUpScanner.isWakeUpEnabled()) {
            Log.logDebugLine(appContext, className + "Check beacon lost >> hasListeners: " + !wakeUpScanner.isWakeUpEnabled());
            wakeUpScanner.removeWakeUpListener((ScanObserver)null, true);
            return;
        }

        // True once per exit: no beacon is in state 1, at least one is in state 2, and no exit is
        // flagged yet.
        if (regionMonitor.shouldTriggerExit()) {
            Log.logDebugLine(appContext, className + "Check beacon lost >> shouldTriggExitMonitoringRegion - isInsideMonitoringRegion: " + BackgroundScanController.isInsideBeaconRegion(appContext));
            if (BackgroundScanController.isInsideBeaconRegion(appContext)) {
                ExitRegionHandler.handleExitRegion(appContext);
            }
        } else if (BackgroundScanController.isInsideBeaconRegion(appContext)) {
            Log.logDebugLine(appContext, className + "Check beacon lost >> going to startSchedulingCheckExitJob");
            int regionPeriod = regionMonitor.getExitPeriodJob();
            // A period of -1 keeps the scheduler's current period.
            if (regionPeriod > -1) {
                jobScheduler.setPeriodSeconds(regionPeriod);
            }
            jobScheduler.startScheduling();
            return;
        }
        // Reached after an exit is handled, or when the device is outside the region.
        jobScheduler.cancelScheduling();
    }
}
