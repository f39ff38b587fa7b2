package com.selbevia.origo.ip;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.selbevia.origo.ip.internal.LocationProvider;

/**
 * The foreground service of indoor positioning. It goes foreground with the notification that
 * {@link OrigoIpService#start} puts into its intent and runs the location provider of the current
 * {@link OrigoLocationHandle} until it is stopped.
 */
public abstract class OrigoLocationService extends Service {

    /**
     * A fixed id, so each start replaces the same notification instead of adding one.
     */
    private static final int NOTIFICATION_ID = 0x1f4c;

    private LocationProvider locationProvider;

    public static void stop(Context context) {
        context.stopService(new Intent(context, OrigoIpService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // OrigoIpService puts the notification and the foreground flag under keys of its own;
        // they are told apart by their types.
        Notification notification = null;
        boolean foreground = false;
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof Notification) {
                    notification = (Notification) value;
                } else if (value instanceof Boolean) {
                    foreground = (Boolean) value;
                }
            }
        }
        // Goes foreground only when both extras are present; otherwise it runs as a plain started
        // service.
        if (foreground && notification != null) {
            // From Android 10 the location type is passed so that the service may use location
            // while in the foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        }
        OrigoLocationHandle handle = OrigoLocationHandle.current();
        if (handle == null) {
            // No handle means positioning was revoked or never set up, so the service stops
            // instead of running without a provider.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        LocationProvider provider = handle.getLocationProvider();
        // A new handle's provider replaces the old one, which is stopped and released first. A
        // repeated start for the same provider changes nothing.
        if (locationProvider != provider) {
            if (locationProvider != null) {
                locationProvider.stop();
                locationProvider.release();
            }
            locationProvider = provider;
            locationProvider.connect();
            locationProvider.start();
        }
        // Sticky: after the system kills the service, it restarts with a null intent and runs this
        // again with the current handle.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationProvider != null) {
            locationProvider.stop();
            locationProvider.release();
            locationProvider = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
