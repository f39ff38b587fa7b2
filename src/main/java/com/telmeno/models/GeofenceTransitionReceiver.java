/*
 * A BroadcastReceiver that handles geofencing events directly in onReceive and forwards them to
 * AndroidGeofencingService. Enter and dwell send event "enter" and exit sends "exit", each with
 * the triggering request ids under "geofences". Errors, unsupported transitions and intents
 * without an event are only logged through Log.restricted.
 */
package com.telmeno.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.telmeno.helpers.Log;
import com.telmeno.helpers.ServiceHelper;
import com.telmeno.naosdk.controllers.AndroidGeofencingService;

import java.util.ArrayList;

public class GeofenceTransitionReceiver extends BroadcastReceiver {

    /**
     * Holds the Context from the latest onReceive, which onEnter and onExit use to build and start
     * their intents.
     */
    private Context context;

    public GeofenceTransitionReceiver() {

    }

    protected void onExit(ArrayList triggeringGeofences) {
        Log.restricted(this.getClass().getName(), "GeofenceTransitionReceiver >> onExit");
        Intent exitIntent = new Intent(context, AndroidGeofencingService.class);
        exitIntent.putExtra("event", "exit");
        exitIntent.putExtra("geofences", triggeringGeofences);
        ServiceHelper.startServiceWithSdkVersion(context, exitIntent);
    }

    protected void onEnter(ArrayList triggeringGeofences) {
        Log.restricted(this.getClass().getName(), ">> onEnter");
        Intent enterIntent = new Intent(context, AndroidGeofencingService.class);
        enterIntent.putExtra("event", "enter");
        enterIntent.putExtra("geofences", triggeringGeofences);
        // How the service starts depends on ServiceHelper: a plain start before O and a foreground
        // start from O.
        ServiceHelper.startServiceWithSdkVersion(context, enterIntent);
    }

    protected void handleError(int errorCode) {
        Log.restricted(this.getClass().getName(), "Error: " + errorCode);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This must be assigned before onEnter or onExit run, since both read the field.
        this.context = context;

        GeofencingEvent geofenceEvent = GeofencingEvent.fromIntent(intent);
        // Logs whether an event was parsed, before any other check.
        Log.restricted(this.getClass().getName(), "GeofenceTransitionReceiver >> onReceive - event: " + (geofenceEvent != null));

        if (geofenceEvent != null) {
            if (geofenceEvent.hasError()) {
                Log.restricted(this.getClass().getName(), "GeofenceTransitionReceiver >> transition has  error");
                int errorCode = geofenceEvent.getErrorCode();
                // Errors are logged with their code, and nothing is forwarded.
                handleError(errorCode);
            } else {
                int transition = geofenceEvent.getGeofenceTransition();
                Log.restricted(this.getClass().getName(), "GeofenceTransitionReceiver >> transition: " + transition);
                // dwell is handled like an enter
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                        transition == Geofence.GEOFENCE_TRANSITION_DWELL ||
                        transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    // Holds the request ids of the triggering geofences, in the order the event
                    // lists them.
                    ArrayList triggeringGeofences = new ArrayList();
                    for (int i = 0; i < geofenceEvent.getTriggeringGeofences().size(); i++) {
                        triggeringGeofences.add(geofenceEvent.getTriggeringGeofences().get(i).getRequestId());
                    }

                    if ((transition == Geofence.GEOFENCE_TRANSITION_ENTER) || (transition == Geofence.GEOFENCE_TRANSITION_DWELL)) {
                        // the sites metacircle is not reported as an entered geofence
                        triggeringGeofences.remove("sites_metacircle");
                        // Returning here means an enter or dwell that touched only
                        // sites_metacircle starts no service.
                        if (triggeringGeofences.isEmpty()) {
                            return;
                        }
                        // Enter and dwell both send event "enter", with the filtered id list.
                        onEnter(triggeringGeofences);
                    } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                        // Exit forwards every id without filtering.
                        onExit(triggeringGeofences);

                    }
                } else {
                    Log.restricted(this.getClass().getName(), "GeofenceTransitionReceiver >> onHandleIntent unsupported geofence type");
                }
            }
        } else {
            Log.restricted(this.getClass().getName(), "GeofenceTransitionReceiver >> onHandleIntent without event");
        }
    }
}
