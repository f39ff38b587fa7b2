/*
 * Obtains one location fix and hands it to every listener waiting at that moment. requestLocation
 * adds the listener to a static queue shared by all instances and starts updates through the fused
 * provider, falling back to platform GPS if that request fails. The first result from either path
 * reaches deliver. deliver stops both update streams, empties the queue and calls each listener
 * with the fix. The running flag keeps a second request on the same instance from starting updates
 * again while one is in progress.
 */
package lordania;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import app.utils.PermissionUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.IOSLocationRequestListener;
import com.telmeno.naosdk.api.IOSLocationRequester;
import com.telmeno.naosdk.api.LocationFix;

import java.util.ArrayList;
import java.util.List;

public class LocationRequester extends IOSLocationRequester  {
    private final Context context;
    private final String logTag = this.getClass().getSimpleName();

    /**
     * Static, so listeners queued through different instances are all answered by whichever
     * instance delivers first.
     */
    private static List pendingListeners = new ArrayList();
    /**
     * Set by startLocationUpdates and cleared by deliver, per instance.
     */
    private boolean running = false;
    private boolean pending = false;
    private final FusedLocationProviderClient fusedClient;
    private final LocationManager locationManager;

    private final LocationListener gpsListener;
    private final LocationCallback fusedCallback;

    public LocationRequester(Context context)
    {
        this.context = context;
        fusedClient = LocationServices.getFusedLocationProviderClient(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsListener =new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                Log.restricted(logTag, "requestLocationUpdates>> gps LocationResult");
                deliver(location);
            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }

            @Override
            public void onStatusChanged(String s, int status, Bundle bundle) {

            }

        };
        fusedCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult location) {
                // Only the first location of the result is used.
                Location currentLocation =
                        location.getLocations().get(0);
                deliver(currentLocation);
            }

        };


    }

    /**
     * Every waiting listener gets the fix once, then the updates stop.
     */
    private void deliver(Location location) {
        LocationFix fix = new LocationFix(location.getTime(), location.getLongitude(), location.getLatitude(), location.getAltitude(),
                location.getAccuracy(), location.getBearing(), location.getSpeed(), false, false);
        running = false;
        fusedClient.removeLocationUpdates(fusedCallback);
        locationManager.removeUpdates(gpsListener);
        // Copying before clearing means a listener that calls requestLocation again during the
        // loop is queued for the next fix rather than answered with this one, and the loop never
        // walks a list that is changing.
        List listeners = new ArrayList(pendingListeners);
        pendingListeners.clear();
        for (Object listener : listeners)
            ((IOSLocationRequestListener) listener).onLocationResponse(fix, null);
    }

    private boolean hasLocationPermission() {
        // This is true below API 23, because permission is granted at install time on those releases.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                PermissionUtils.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }


    private void startLocationUpdates() {
        Log.restricted(logTag, "startLocationRequester");
        if(running)
            return;
        running = true;
        LocationRequest request = new LocationRequest();
        // Updates are requested every 1000 ms on the main looper, until deliver removes them.
        request.setInterval(1000);
        request.setFastestInterval(1000);

        // Balanced power accuracy asks for a coarser, cheaper fix than GPS precision, and the
        // first result is taken as it comes.
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Without Play services the platform GPS gives the fix.
        fusedClient.requestLocationUpdates(request, fusedCallback, Looper.getMainLooper())
                .addOnFailureListener(e -> locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper()));
    }

    @Override
    public void requestLocation(IOSLocationRequestListener listener) {


        // Without permission the listener is not queued and is never called.
        if (!hasLocationPermission()) {
            Log.restricted(logTag, "ACCESS_FINE_LOCATION permission not granted");
            return;
        }



        pendingListeners.add(listener);
        startLocationUpdates();

    }



}
