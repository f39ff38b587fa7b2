/*
 * Keeps two sets of Play services geofences registered under string provider keys: the GPS list
 * ("geofences_provider", whose optional "sites_metacircle" entry is registered in its own request
 * as "metacircle_provider") and a single PDB geofence ("pdb_provider"). monitorGeofences and
 * monitorPdbs fetch GeofenceOS entries for a key, either directly or after a LocationRequester
 * fix, and pass them through addGeofenceList to resetRegisteredGeofences. That method first
 * removes the ids stored in preferences under the provider key, and only then rebuilds the
 * in-memory Geofence objects and calls registerGeofences. After a successful registration the
 * request ids are written back to preferences as a comma-separated list, so the stored ids are
 * what the next reset removes and what hasGeofences and hasPdbProvider read. Status changes go to
 * the optional listener set by setStatusListener, mostly for the GPS list.
 */
package lordania;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.utils.PermissionUtils;
import app.utils.SdkUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.telmeno.helpers.Log;
import com.telmeno.helpers.PrefHelper;
import com.telmeno.models.GeofenceTransitionReceiver;
import com.telmeno.naosdk.api.GeofenceOS;
import com.telmeno.naosdk.api.IGPSGeofencingManager;
import com.telmeno.naosdk.api.IOSLocationRequestListener;
import com.telmeno.naosdk.api.LocationFix;
import com.telmeno.naosdk.api.external.NAOWakeUpRegistrationListener;
import com.telmeno.naosdk.api.external.TNAOWAKEUP_REGISTER_STATUS;
import com.telmeno.naosdk.managers.NaoContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class GeofenceManager extends IGPSGeofencingManager {


    private final String logTag = this.getClass().getSimpleName();
    private Context context;
    /**
     * Raw list of Geofence objects built by addGeofence for the GPS list, including any
     * sites_metacircle entry; it is cleared before each rebuild for geofences_provider.
     */
    private ArrayList geofences;
    /**
     * Single geofence for pdb_provider; it stays null until restoreGeofences builds it, and
     * registerGeofences refuses pdb_provider while it is null.
     */
    private Geofence pdbGeofence;
    private GeofencingClient geofencingClient;

    /**
     * Optional receiver of registration status; notifyStatus drops every status while this is
     * null.
     */
    NAOWakeUpRegistrationListener statusListener;

    public GeofenceManager(Context context) {
        // The application context is kept, so the manager holds no Activity; receiver registration
        // and preferences both use it.
        this.context = context.getApplicationContext();
        geofences = new ArrayList();
        pdbGeofence = null;
        geofencingClient = LocationServices.getGeofencingClient(this.context);
        // Registers the transition receiver for the broadcast action that
        // createGeofencePendingIntent targets, only above API 26. RECEIVER_NOT_EXPORTED limits it
        // to broadcasts from this app, and a failure is only logged, so construction still
        // completes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) /*Android API 26 */ {

            try {
                this.context.registerReceiver(new GeofenceTransitionReceiver(), new IntentFilter("android.intent.action.event_new_geofence_transition"), Context.RECEIVER_NOT_EXPORTED);
            } catch (Exception e) {
                Log.alwaysWarn(logTag, e.getMessage());
            }


        }
    }

    /**
     * Registers the geofences for one provider key after checking permission, the manifest service
     * and that there is something to register. The success callback records the ids through
     * saveRegisteredIds, and later removal relies on those ids. Only geofences_provider reports
     * REGISTERED or REGISTER_ERROR from the callbacks; pdb outcomes are only logged.
     */
    private void registerGeofences(String provider) {
        // Below Android 10 fine location is checked; from Android 10 on, background location is
        // checked instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!PermissionUtils.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                Log.alwaysWarn(logTag, "Geofencing registration needs ACCESS_FINE_LOCATION permission ");

                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, "Geofencing registration needs ACCESS_FINE_LOCATION permission ");
                return;

            }
        } else {

            if (!PermissionUtils.hasPermission(context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {

                Log.alwaysWarn(logTag, "Geofencing registration needs ACCESS_BACKGROUND_LOCATION permission ");
                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, "Geofencing registration needs ACCESS_BACKGROUND_LOCATION permission ");
            }
        }

        if (!isServiceDeclared()) {
            Log.alwaysWarn(logTag, "AndroidGeofencingService must be declared in the application Manifest.xml");
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, "AndroidGeofencingService must be declared in the application Manifest.xml");

            return;
        }

        // A missing pdb geofence returns without notifying the listener, unlike the empty GPS list
        // below.
        if (provider.equals("pdb_provider") && pdbGeofence == null) {

            Log.alwaysWarn(logTag, "No PDB Geofences to register ...");

            return;
        }


        if (provider.equals("geofences_provider") && geofences.isEmpty()) {

            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, "No GPS Geofences to register ...");
            Log.alwaysWarn(logTag, "No GPS Geofences to register ...");
            return;
        }


        // Both addGeofences calls run inside this task posted to the main looper, so callers on
        // any thread reach Play services from the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
                geofencingClient
                        .addGeofences(buildRequest(provider), createGeofencePendingIntent())
                        .addOnSuccessListener(r -> {
                                    saveRegisteredIds(provider);
                                    String msg = provider + " registered!";
                                    if(provider.equals("geofences_provider")) {
                                        notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTERED, msg);
                                    }
                                    Log.writeToLog(logTag, msg);
                                    }
                        )
                        .addOnFailureListener(e -> {
                                    String msg = provider + " registering failed: " + e.getMessage();
                                    if(provider.equals("geofences_provider")) {
                                        notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, msg);
                                    }
                                    Log.alwaysError(logTag, msg);
                                 }

                        );
        // When geofences_number_overload is set for the stored app key, the sites_metacircle entry
        // that buildRequest leaves out of geofences_provider is added in its own request. Its
        // outcome is only logged, and its id is still saved under geofences_provider because
        // saveRegisteredIds walks the whole GPS list.
        if (PrefHelper.get(context, "geofences_number_overload", PrefHelper.getSecure(context, "[naosdk]logs_app_key", null), false) && provider.equals("geofences_provider")) {
            geofencingClient
                    .addGeofences(buildRequest("metacircle_provider"), createGeofencePendingIntent())
                    .addOnSuccessListener(r -> Log.writeToLog(logTag, "metacircle_provider registered!"))
                    .addOnFailureListener(e -> {
                                String msg = "Registering metacircle failed: " + e.getMessage();
                                Log.alwaysError(logTag, msg);
                            }
                    );
        }
        });

    }

    /**
     * Stores the registered request ids under the provider key: the single pdb id, or every GPS id
     * joined with commas. For ids a and b the builder holds "a,b," and cutting the last character
     * gives "a,b"; resetRegisteredGeofences splits this value on commas to remove them.
     */
    private void saveRegisteredIds(String provider) {
        String registeredIds = "";
        if (provider.equals("pdb_provider")) {

            registeredIds = pdbGeofence.getRequestId();

        } else {
            StringBuilder geofencesNames = new StringBuilder();
            for (Geofence r : (ArrayList<Geofence>) geofences)
                geofencesNames.append(r.getRequestId()).append(",");
            registeredIds = new StringBuilder(geofencesNames.substring(0, geofencesNames.length() - 1)).toString();
        }
        PrefHelper.put(context, provider, registeredIds);
        Log.restricted(logTag, "registering geofences: " + PrefHelper.get(context, provider, ""));
    }

    /**
     * Looks up a geofence by name, ignoring case, in the list getGeofenceGPS returns for the
     * stored app key, and returns its location timeout. It returns -1 when there is no external
     * .nao directory, no name matches or loading throws.
     */
    public int getLocationTimeout(String name) {
        if (context.getExternalFilesDir(".nao") != null) {
            try {
                List<GeofenceOS> geofenceGPS = NaoContext.getGeofenceGPS(context.getExternalFilesDir(".nao").getAbsolutePath(), PrefHelper.getSecure(context, "[naosdk]logs_app_key", null), new LocationFix(0L, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, false, false));
                for (GeofenceOS g : geofenceGPS) {
                    if(g.getName().equalsIgnoreCase(name))
                    {
                        return g.getLocationTimeout();
                    }
                }

            }catch(Exception e)
            {
                Log.alwaysWarn(logTag, e.toString());
            }
        }
        return  -1;

    }

    public void monitorPdbs(String key) {


        // Null keys and keys of two characters or fewer are rejected here; monitorPdbsFromKey
        // repeats the same check.
        if (key == null || key.length() <= 2)
            return;

        monitorPdbsFromKey(key);


    }

    public void monitorGeofences(String key) {


        if (key == null || key.length() <= 2)
            return;
       monitorGeofencesFromKey(key);

    }

    /**
     * The given list replaces whatever is registered for the provider through addGeofenceList, so
     * an empty list only reports an error and removes nothing.
     */
    @Override
    public void registerGPSGeofences(ArrayList<GeofenceOS> locations, String provider) {

        addGeofenceList(locations, provider);
    }

    /**
     * Builds the request for one provider from in-memory state. geofences_provider takes every GPS
     * geofence except sites_metacircle and fires an enter transition at once if the device is
     * already inside. metacircle_provider takes only sites_metacircle, and pdb_provider takes
     * pdbGeofence. Any other provider adds nothing.
     */
    private GeofencingRequest buildRequest(String provider) {
        GeofencingRequest.Builder requestBuilder = new GeofencingRequest.Builder();

        if (provider.equals("geofences_provider")) {
            requestBuilder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
            for (Geofence geofence : (ArrayList<Geofence>) geofences) {


                if (!geofence.getRequestId().equals("sites_metacircle"))
                    requestBuilder.addGeofence(geofence);

            }
        } else if (provider.equals("metacircle_provider")) {
            for (Geofence geofence : (ArrayList<Geofence>) geofences) {


                if (geofence.getRequestId().equals("sites_metacircle"))
                    requestBuilder.addGeofence(geofence);

            }
        } else if (provider.equals("pdb_provider")) {
            requestBuilder.addGeofence(pdbGeofence);
        }
        return requestBuilder.build();


    }

    /**
     * True while preferences hold pdb ids, which saveRegisteredIds writes on success and a
     * successful removal clears.
     */
    public boolean hasPdbProvider() {
        return (!PrefHelper.get(context, "pdb_provider", "").isEmpty());
    }

    /**
     * Passing null removes the stored GPS ids without registering anything afterwards, and the
     * listener gets UNREGISTERED on success. When no ids are stored, nothing happens.
     */
    public void clearGeofences() {
        resetRegisteredGeofences(null, "geofences_provider");

    }



    /**
     * Saves the circle as "lat,lon,radius" under android_pdb_metacircle, e.g. 48.85, 2.35 and 150
     * give "48.85,2.35,150.0". It replaces pdbGeofence with a circle that fires only on exit and
     * never expires.
     */
    private void setPdbGeofence(String name, double geofenceLatitude, double geofenceLongitude, float geofenceRadius) {
        PrefHelper.put(context, "android_pdb_metacircle", geofenceLatitude + "," + geofenceLongitude + "," + geofenceRadius);
        pdbGeofence = new Geofence.Builder()
                // Set the request ID of the geofence. This is a string to identify this
                // geofence.
                .setRequestId(name)

                .setCircularRegion(
                        geofenceLatitude,
                        geofenceLongitude,
                        geofenceRadius
                )

                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();

    }

    public boolean hasGeofences() {
        return (!PrefHelper.get(context, "geofences_provider", "").isEmpty());
    }

    /**
     * Fetches the GPS geofence list for the key and hands it to addGeofenceList under
     * geofences_provider. Without geofences_number_overload for this key the list comes straight
     * from getGeofenceGPS. With it, the list is fetched only once LocationRequester delivers a
     * fix, so registration happens later in that callback.
     */
    private void monitorGeofencesFromKey(String key) {
        Log.restricted(logTag, "getAndMonitorGeofencesListFromKey");
        List geofenceList = new ArrayList<GeofenceOS>();

        if (key == null || key.length() <= 2)
            return;
        try {

            if (context.getExternalFilesDir(".nao") != null) {
                if (!PrefHelper.get(context, "geofences_number_overload", key, false)) {
                    List<GeofenceOS> geofenceGPS = NaoContext.getGeofenceGPS(context.getExternalFilesDir(".nao").getAbsolutePath(), key, new LocationFix(0L, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, false, false));
                    geofenceList.addAll(geofenceGPS);
                    addGeofenceList(geofenceList, "geofences_provider");
                } else {

                    // geofenceList is captured by this callback and filled only when a fix
                    // arrives.
                    new LocationRequester(context).requestLocation(new IOSLocationRequestListener() {
                        @Override
                        public void onLocationResponse(LocationFix locationFix, String s) {
                            List<GeofenceOS> geofenceGPS = NaoContext.getGeofenceGPS(context.getExternalFilesDir(".nao").getAbsolutePath(), key, locationFix);
                            geofenceList.addAll(geofenceGPS);
                            addGeofenceList(geofenceList, "geofences_provider");
                        }
                    });
                }
            } else {
                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, "No GPS geofences to add found, app.json might be missing");
                Log.alwaysWarn(logTag, "No GPS geofences to add found, app.json might be missing");
            }
        } catch (UnsatisfiedLinkError e) {
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, e.toString());
            Log.alwaysWarn(logTag, "UnsatisfiedLinkError getGeofenceGPS");

        } catch (Exception e) {
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, e.toString());
            Log.alwaysWarn(logTag, e.toString());
        }

    }

    /**
     * Replaces what is registered for a provider; a null list means remove only. With no stored
     * ids it rebuilds the in-memory geofences and registers at once, or does nothing for a null
     * list. With stored ids it removes them from Play services first. Only in the success callback
     * does it clear the stored value and the GPS list, rebuild and register, so the new set is
     * added after the old ids are gone.
     */
    private void resetRegisteredGeofences(List toRegisterGeofences, final String provider) {
        Log.restricted(logTag, "resetRegisteredGeofences >> " + provider + (toRegisterGeofences != null ? "-> size: "+ toRegisterGeofences.size() :""));

        if (PrefHelper.get(context, provider, "").isEmpty()) {
            if (toRegisterGeofences != null) {
                // Only the GPS list needs clearing, because restoreGeofences overwrites the single
                // pdb field.
                if (provider.equals("geofences_provider"))
                    geofences.clear();
                restoreGeofences(toRegisterGeofences, provider);
                registerGeofences(provider);
            }

        } else


        {


            // The stored value is the comma-joined id list from saveRegisteredIds, so "a,b"
            // becomes [a, b].
            List unregisterGeofenceIds = Arrays.asList(PrefHelper.get(context, provider, "").split(","));

            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) /*Android API 26 */ {
                    this.context.unregisterReceiver(new GeofenceTransitionReceiver());
                }
            } catch (Exception e) {
                Log.restricted(logTag, e.getMessage());
            }

            geofencingClient
                    .removeGeofences(unregisterGeofenceIds)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            PrefHelper.put(context, provider, "");
                            String msg = "Geofences removed for: " + provider;
                            // sites_metacircle is stored among the GPS ids, so its presence shows
                            // that the metacircle registration was removed as well.
                            if (unregisterGeofenceIds.contains("sites_metacircle"))
                                msg += ", " + "metacircle_provider";
                            if(provider.equals("geofences_provider")) {
                                geofences.clear();

                                // UNREGISTERED is reported only for a pure removal; when a new
                                // list follows, the later registration reports its own status.
                                if (toRegisterGeofences == null || toRegisterGeofences.isEmpty()) {

                                    notifyStatus(TNAOWAKEUP_REGISTER_STATUS.UNREGISTERED, msg);
                                }
                            }
                            if (toRegisterGeofences != null) {
                                restoreGeofences(toRegisterGeofences, provider);
                                registerGeofences(provider);
                            }

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {

                        @Override
                        public void onFailure(Exception e) {
                            // On failure the stored ids and the in-memory list stay as they were
                            // and the new list is not registered. UNREGISTER_ERROR goes out only
                            // for a pure GPS removal.
                            if(provider.equals("geofences_provider")) {
                                if (toRegisterGeofences == null || toRegisterGeofences.isEmpty())
                                    notifyStatus(TNAOWAKEUP_REGISTER_STATUS.UNREGISTER_ERROR, "Removing geofencesGPS failed !");
                            }
                                    Log.alwaysError(logTag, "Removing geofencesGPS failed !");
                        }
                    });
        }
    }

    /**
     * Appends one Geofence to the GPS list; every entry never expires. The sites_metacircle entry
     * also has its circle saved as "lat,lon,radius" under android_geofence_metacircle and fires
     * only on exit, while every other entry fires on both entry and exit.
     */
    private void addGeofence(String name, double geofenceLatitude, double geofenceLongitude, float geofenceRadius) {
        if (Objects.equals(name, "sites_metacircle"))
        {
            PrefHelper.put(context, "android_geofence_metacircle", geofenceLatitude + "," + geofenceLongitude + "," + geofenceRadius);
            geofences.add(new Geofence.Builder()
                    // Set the request ID of the geofence. This is a string to identify this
                    // geofence.
                    .setRequestId(name)

                    .setCircularRegion(
                            geofenceLatitude,
                            geofenceLongitude,
                            geofenceRadius
                    )

                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .build());
        }else
        {
            geofences.add(new Geofence.Builder()
                    // Set the request ID of the geofence. This is a string to identify this
                    // geofence.
                    .setRequestId(name)

                    .setCircularRegion(
                            geofenceLatitude,
                            geofenceLongitude,
                            geofenceRadius
                    )

                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .build());
        }

    }

    /**
     * Checks the manifest for the geofencing service class; registerGeofences stops with
     * REGISTER_ERROR when it is absent.
     */
    public boolean isServiceDeclared() {

        return SdkUtils.isServiceDeclared(context, "com.telmeno.naosdk.controllers.AndroidGeofencingService");

    }

    /**
     * Turns GeofenceOS entries into Geofence state. For pdb_provider only the last entry is used,
     * so of three entries only the third becomes pdbGeofence. For other providers each entry is
     * appended to the GPS list.
     */
    private void restoreGeofences(List geofencesOS, String provider) {

        if (provider.equals("pdb_provider")) {
            GeofenceOS g = (GeofenceOS) geofencesOS.get(geofencesOS.size() - 1);
            setPdbGeofence(g.getName(), g.getLat(), g.getLon(), g.getRadius());
        } else {
            for (GeofenceOS g : (List<GeofenceOS>) geofencesOS)
                addGeofence(g.getName(), g.getLat(), g.getLon(), g.getRadius());
        }
    }

    /**
     * An empty list stops here, so existing registrations stay in place and
     * resetRegisteredGeofences never receives an empty list from this path.
     */
    private void addGeofenceList(List geofenceList, String provider) {
        if (geofenceList.isEmpty()) {

            if(provider.equals("geofences_provider"))
                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, "No GPS Geofences to register ...");

            Log.restricted(logTag, "No GPS Geofences to register ...");
            return;
        }

        resetRegisteredGeofences(geofenceList, provider);
    }

    /**
     * Works like monitorGeofencesFromKey for pdb_provider, with two differences: it acts only when
     * pdbs_size_overload is set for the key, and then it always waits for a location fix before
     * calling getPdbsMetaCircle. Without that preference, or without the .nao directory, it
     * returns without notifying.
     */
    private void monitorPdbsFromKey(String key) {
        Log.restricted(logTag, "getAndMonitorGeofencePdbListFromKey");
        List geofenceList = new ArrayList<GeofenceOS>();
        if (key == null || key.length() <= 2)
            return;
        try {
            if (context.getExternalFilesDir(".nao") != null) {
                boolean load = PrefHelper.get(context, "pdbs_size_overload", key, false);
                if (load) {


                    new LocationRequester(context).requestLocation(new IOSLocationRequestListener() {
                        @Override
                        public void onLocationResponse(LocationFix locationFix, String s) {
                            List<GeofenceOS> pdbMetaCircle = NaoContext.getPdbsMetaCircle(context.getExternalFilesDir(".nao").getAbsolutePath(), key, locationFix);
                            geofenceList.addAll(pdbMetaCircle);
                            addGeofenceList(geofenceList, "pdb_provider");
                        }
                    });

                }

            }
        } catch (UnsatisfiedLinkError e) {
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, e.toString());
            Log.alwaysWarn(logTag, "UnsatisfiedLinkError getGeofenceGPS");
        } catch (Exception e) {
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, e.toString());
            Log.alwaysWarn(logTag, e.toString());
        }

    }


    /**
     * The fixed action and the package restriction deliver transitions only to this app's
     * receiver. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
     * provider. FLAG_MUTABLE: Play services adds the transition to the intent.
     */
    private PendingIntent createGeofencePendingIntent() {
        Intent intent = new Intent("android.intent.action.event_new_geofence_transition");
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT |
                PendingIntent.FLAG_MUTABLE);

    }

    /**
     * Only path to the listener; a status is dropped when no listener is set.
     */
    private void notifyStatus(TNAOWAKEUP_REGISTER_STATUS status, String msg)
    {
        if(statusListener != null)
        {
            statusListener.onStatusChanged(status, msg);
        }

    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setStatusListener(NAOWakeUpRegistrationListener listener)
    {
        this.statusListener = listener;
    }


}
