package com.telmeno.naosdk.api.external;

import android.content.Context;

import com.telmeno.helpers.PrefHelper;

import lordania.BackgroundScanController;
import lordania.GeofenceManager;

/**
 * Configuration of the SDK's services for the app.
 */
public class NAOServicesConfig {

    /**
     * Wakes the app up when the device comes on a site of the API key: stores the key and the
     * app's NAOWakeUpNotifier class (created by the SDK from its name), registers the site's OS
     * geofences (the result goes to the listener) and starts the background beacon scan.
     */
    public static void enableOnSiteWakeUp(Context context, String apiKey, Class<?> notifierClass,
                                          NAOWakeUpRegistrationListener listener) {
        PrefHelper.putSecure(context, PrefHelper.PREF_APP_KEY, apiKey);
        // Stored by name only: the SDK recreates the notifier through its no-argument constructor,
        // so the class must have one.
        PrefHelper.put(context, PrefHelper.PREF_WAKE_UP_NOTIFIER_NAME, notifierClass.getName());

        GeofenceManager geofenceManager = new GeofenceManager(context);
        geofenceManager.setStatusListener(listener);
        geofenceManager.monitorGeofences(apiKey);

        // A null listener is not registered; the call only (re)starts the background scan.
        new BackgroundScanController(context).addWakeUpListener(null);
    }
}
