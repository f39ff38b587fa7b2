/*
 * On each broadcast, clears the stored inside-geofence flag. If location is available and
 * GeofenceManager reports a declared service plus a PDB provider or enabled wake-up, it restarts
 * wake-up scanning for the saved notifier class and starts PDB monitoring. Both restarts pass the
 * app key read through PrefHelper.getSecure.
 */
package com.telmeno.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import app.sensor.OsLocSensor;
import lordania.BackgroundScanController;
import lordania.GeofenceManager;
import com.telmeno.helpers.Log;
import com.telmeno.helpers.PrefHelper;
import com.telmeno.naosdk.api.external.NAOServicesConfig;

/**
 * BroadcastReceiver intended to register geofence if location is enabled
 */
public class RegisterGeofenceGPSReceiver extends BroadcastReceiver {

    private final String className = getClass().getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Wraps the received Context for the location check; the other calls use the Context
        // directly.
        ContextWrapper appContext = new ContextWrapper(context);

        // The flag is cleared before the location check, so it reads false afterwards even when
        // nothing gets registered.
        PrefHelper.put(context, PrefHelper.PREF_INSIDE_GEOFENCE_AREA, false);
        Log.logDebugLine(context, className + " RegisterGeofenceGPSReceiver");

        BackgroundScanController listener = new BackgroundScanController(context);

        if (OsLocSensor.isLocationAvailable(appContext)) {

            GeofenceManager manager = new GeofenceManager(context);
            boolean service = manager.isServiceDeclared();
            boolean siteGeofence = manager.hasGeofences();
            boolean pdbProvider = manager.hasPdbProvider();

            // siteGeofence feeds only the log line. Registration depends on a declared service and
            // on either a PDB provider or enabled wake-up.
            if (service && (pdbProvider || listener.isWakeUpEnabled())) {
                Log.restricted(className, "geofencing enabled, siteGeofences : " + siteGeofence + " - pdbGeofence : " + pdbProvider);

                if (listener.isWakeUpEnabled()) {
                    // restart the wake-up background scanner if one is registered
                    try {
                        // Without a saved notifier class name, wake-up is not restarted.
                        String controllerClassName = PrefHelper.get(context, PrefHelper.PREF_WAKE_UP_NOTIFIER_NAME, null);
                        if (controllerClassName != null) {
                            Class<?> className = Class.forName(controllerClassName);
                            NAOServicesConfig.enableOnSiteWakeUp(context,
                                    PrefHelper.getSecure(context, PrefHelper.PREF_APP_KEY,null),
                                    className, null);
                        }
                    } catch (ClassNotFoundException e) {
                        // An unknown class name is only printed, and PDB monitoring below still
                        // runs.
                        e.printStackTrace();
                    }
                }

                if (pdbProvider) {
                    manager.monitorPdbs(PrefHelper.getSecure(context, PrefHelper.PREF_APP_KEY,null));
                }
            }
        }
    }
}
