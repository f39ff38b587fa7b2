/*
 * An IntentService that turns a Play services geofencing event into an intent for
 * AndroidGeofencingService. Enter and dwell send event "enter", and exit sends "exit". Each intent
 * carries the triggering geofence request ids under "geofences". Errors and other transitions are
 * only logged.
 */
package com.telmeno.models;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.telmeno.helpers.Log;
import com.telmeno.helpers.ServiceHelper;
import com.telmeno.naosdk.controllers.AndroidGeofencingService;

import java.util.ArrayList;

public class GeofenceTransition extends IntentService {

    /**
     * Set to the application Context at the start of onHandleIntent; onEnter and onExit read it,
     * so they work only after that assignment.
     */
    private Context context;

    public GeofenceTransition(){
        // The string names the service's worker thread.
        super("ReceiveGeofenceTransitionIntentService");
    }

    /**
     * The raw ArrayList goes in as a Serializable extra, and the start goes through the release
     * check in ServiceHelper.
     */
    protected void onExit(ArrayList triggeringGeofences){
        Log.alwaysWarn(this.getClass().getName(), "GeofenceTransition >> onExit");
        Intent exitIntent = new Intent(context, AndroidGeofencingService.class);
        exitIntent.putExtra("event", "exit");
        exitIntent.putExtra("geofences", triggeringGeofences);
        ServiceHelper.startServiceWithSdkVersion(context, exitIntent);
    }

    protected void onEnter(ArrayList triggeringGeofences){
        Log.alwaysWarn(this.getClass().getName(), "GeofenceTransition >> onEnter");
        Intent enterIntent = new Intent(context, AndroidGeofencingService.class);
        enterIntent.putExtra("event", "enter");
        enterIntent.putExtra("geofences", triggeringGeofences);
        ServiceHelper.startServiceWithSdkVersion(context, enterIntent);
    }

    protected void handleError(int errorCode){
        Log.alwaysError(this.getClass().getName(), "Error: "+ errorCode);
    }



    @Override
    protected void onHandleIntent(Intent intent) {

        Log.writeToLog(getClass().getName(), "GeofenceTransition >> onHandleIntent");

        context = getApplicationContext();

        GeofencingEvent geofenceEvent = GeofencingEvent.fromIntent(intent);
        if (geofenceEvent != null) {
            if (geofenceEvent.hasError()) {
                int errorCode = geofenceEvent.getErrorCode();
                // The error code is only logged, and no intent is sent.
                handleError(errorCode);
            } else {
                int transition = geofenceEvent.getGeofenceTransition();
                // dwell is handled like an enter
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition==Geofence.GEOFENCE_TRANSITION_DWELL || transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    // Collects request ids only, so the service receives strings, not Geofence
                    // objects.
                    ArrayList triggeringGeofences = new ArrayList();
                    for (int i = 0; i < geofenceEvent.getTriggeringGeofences().size(); i++) {
                        triggeringGeofences.add(geofenceEvent.getTriggeringGeofences().get(i).getRequestId());
                    }

                    if ((transition == Geofence.GEOFENCE_TRANSITION_ENTER) || (transition==Geofence.GEOFENCE_TRANSITION_DWELL) ) {
                        // the sites metacircle is not reported as an entered geofence
                        triggeringGeofences.remove("sites_metacircle");
                        if (triggeringGeofences.isEmpty()) {
                            return;
                        }

                        onEnter(triggeringGeofences);

                    }else if(transition == Geofence.GEOFENCE_TRANSITION_EXIT){
                        // Exit keeps every id, sites_metacircle included.
                        onExit(triggeringGeofences);

                    }
                } else {
                    Log.writeToLog(this.getClass().getName(), "GeofenceTransition >> onHandleIntent unsupported geofence type");
                }
            }
        } else {
            Log.writeToLog(this.getClass().getName(), "GeofenceTransition >> onHandleIntent without event");
        }

    }
}
