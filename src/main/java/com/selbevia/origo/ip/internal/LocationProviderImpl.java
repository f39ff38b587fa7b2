/*
 * Keeps its state in three flags: listening while the service binding is awaited, scanning while
 * the caller wants positions, and running while the provider's last start succeeded. restart()
 * reconciles these flags. It does nothing until connect has made a provider and listening has been
 * cleared, so a start() before that only records the wish. Fixes and errors from the positioning
 * callbacks go out to every listener added with addListener. release() undoes connect and stops
 * the positioning service.
 */
package com.selbevia.origo.ip.internal;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selbevia.origo.ip.OrigoLocationErrorCodes;
import com.selbevia.origo.ip.OrigoLocationListener;
import com.selbevia.origo.ip.OrigoServiceManager;
import com.selbevia.origo.network.location.LocationReport2;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOLocationListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;
import com.telmeno.naosdk.managers.NaoServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import navservice.LocationServiceProvider;

/**
 * Runs the positioning providers for the mobile-keys layer under {@link OrigoServiceManager} and
 * turns each fix into a {@link LocationReport2} for the listeners. The positioning service is
 * bound asynchronously: until it is up the session is listening, and the start task
 * ({@link TaskLambda}) starts the providers once it is; the stop task ({@link ActionLambda}) stops
 * them.
 */
public final class LocationProviderImpl implements LocationProvider, Session, NAOLocationListener, NAOSensorsListener {

    /**
     * Period of the service poll in serviceCheck, also returned by getUpdateInterval.
     */
    private static final long UPDATE_INTERVAL = 1000L;

    private final Context context;
    private final String apiKey;
    /**
     * The polls and their re-posts run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so each dispatch iterates a snapshot. A listener added during a callback is
     * not called for that event, and adding the same listener twice makes it called twice.
     */
    private final List<OrigoLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationServiceProvider locationServiceProvider;
    private boolean scanning;
    private boolean listening;
    private boolean running;

    private final Runnable serviceCheck = new Runnable() {
        @Override
        public void run() {
            // A poll still queued after release or clearListening ends here without posting again.
            if (!listening) {
                return;
            }
            if (NaoServiceManager.getService() == null) {
                // Example: if binding takes 2.5 s, the check runs at about 0, 1, 2 and 3 s and
                // hands over on the fourth run.
                handler.postDelayed(this, getUpdateInterval());
                return;
            }
            new TaskLambda(LocationProviderImpl.this).invoke().run();
        }
    };

    public LocationProviderImpl(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    @Override
    public void connect() {
        // A second connect keeps the existing provider and does not post another poll.
        if (locationServiceProvider != null) {
            return;
        }
        // Set before posting, because serviceCheck stops at once while this flag is false.
        listening = true;
        locationServiceProvider = new LocationServiceProvider(context, OrigoServiceManager.class, apiKey, this, this);
        handler.post(serviceCheck);
    }

    @Override
    public void start() {
        scanning = true;
        restart();
    }

    @Override
    public void stop() {
        new ActionLambda(this).invoke().run();
    }

    @Override
    public void refresh() {
        // Synchronizing needs a provider that is past the listening phase; before that the call is
        // ignored.
        if (locationServiceProvider == null || listening) {
            return;
        }
        locationServiceProvider.synchronizeData(new NAOSyncListener() {
            @Override
            public void onSynchronizationSuccess() {
                // New data takes effect here: the running provider is stopped and started again if
                // scanning is set.
                restart();
            }

            @Override
            public void onSynchronizationFailure(NAOERRORCODE errorCode, String message) {
                onError(OrigoLocationErrorCodes.SYNCHRONIZATION_FAILED);
            }
        });
    }

    @Override
    public void resume() {
        if (listening) {
            // Removing the pending poll first keeps a single poll queued instead of two chains.
            handler.removeCallbacks(serviceCheck);
            handler.post(serviceCheck);
        } else {
            restart();
        }
    }

    @Override
    public void release() {
        // Order matters. Both flags are cleared first, so restart stops a running provider instead
        // of returning early or starting it again. That happens before the provider reference is
        // dropped, because restart returns when it is null.
        handler.removeCallbacks(serviceCheck);
        clearScanning();
        clearListening();
        restart();
        if (locationServiceProvider != null) {
            locationServiceProvider = null;
            NaoServiceManager.stopService();
        }
    }

    @Override
    public void clearScanning() {
        scanning = false;
    }

    @Override
    public void clearListening() {
        listening = false;
    }

    @Override
    public void restart() {
        if (locationServiceProvider == null || listening) {
            return;
        }
        // A started provider is stopped before any new start.
        if (running) {
            locationServiceProvider.stop();
            running = false;
        }
        if (scanning) {
            running = locationServiceProvider.start();
            // running stays false after a failed start, so the next restart does not try to stop
            // the provider.
            if (!running) {
                onError(OrigoLocationErrorCodes.POSITIONING_START_FAILED);
            }
        }
    }

    @Override
    public void addListener(OrigoLocationListener locationListener) {
        listeners.add(locationListener);
    }

    @Override
    public void onResult(LocationReport2 origoLocation) {
        for (OrigoLocationListener listener : listeners) {
            listener.onResult(origoLocation);
        }
    }

    @Override
    public void onError(OrigoLocationErrorCodes errCode) {
        for (OrigoLocationListener listener : listeners) {
            listener.onError(errCode);
        }
    }

    @Override
    public long getUpdateInterval() {
        return UPDATE_INTERVAL;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Builds a report from the fix. Altitude and accuracy are null when the fix lacks them,
        // and an empty site code is reported as null.
        Bundle extras = location.getExtras();
        String siteCode = extras != null ? extras.getString("site_code") : null;
        ArrayList<Integer> zoneIds = null;
        ArrayList<String> zoneCodes = extras != null ? extras.getStringArrayList("zone_code") : null;
        // Only zone_code values that parse as integers become zone ids; for ["12", "A3", "7"] the
        // report gets [12, 7]. With no zone_code extra the ids are null, while all-non-numeric
        // codes give an empty list.
        if (zoneCodes != null) {
            zoneIds = new ArrayList<>();
            for (String zoneCode : zoneCodes) {
                try {
                    zoneIds.add(Integer.valueOf(zoneCode));
                } catch (NumberFormatException ignored) {
                    // a zone without a numeric id is not reported
                }
            }
        }
        onResult(new LocationReport2(location.getLatitude(), location.getLongitude(),
                location.hasAltitude() ? location.getAltitude() : null,
                location.hasAccuracy() ? location.getAccuracy() : null,
                location.getTime(), zoneIds, siteCode != null && !siteCode.isEmpty() ? siteCode : null,
                null, null, null));
    }

    @Override
    public void onLocationStatusChanged(TNAOFIXSTATUS status) {
    }

    @Override
    public void onEnterSite(String siteCode) {
    }

    @Override
    public void onExitSite(String siteCode) {
    }

    @Override
    public void onError(NAOERRORCODE errorCode, String message) {
        // Every engine error maps to POSITIONING_ERROR; the engine's code and message are not
        // passed on.
        onError(OrigoLocationErrorCodes.POSITIONING_ERROR);
    }

    @Override
    public void requiresBLEOn() {
        onError(OrigoLocationErrorCodes.BLUETOOTH_REQUIRED);
    }

    @Override
    public void requiresWifiOn() {
        onError(OrigoLocationErrorCodes.WIFI_REQUIRED);
    }

    @Override
    public void requiresLocationOn() {
        onError(OrigoLocationErrorCodes.LOCATION_REQUIRED);
    }

    @Override
    public void requiresCompassCalibration() {
        onError(OrigoLocationErrorCodes.COMPASS_CALIBRATION_REQUIRED);
    }
}
