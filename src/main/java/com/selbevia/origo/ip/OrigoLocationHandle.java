/*
 * Wraps indoor positioning for one API key. The constructor builds a location provider, records
 * the handle as the package-wide current one and asks OrigoIpService to start in the foreground
 * with a low-importance, ongoing notification. Listeners go straight to the provider, and if the
 * start threw, each new listener is told POSITIONING_START_FAILED. revoke() undoes the
 * construction in order: it drops the current reference if it still points here, stops the
 * service, releases the provider and then calls the revoke listener.
 */
package com.selbevia.origo.ip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.selbevia.origo.ip.internal.LocationProvider;
import com.selbevia.origo.ip.internal.LocationProviderImpl;
import com.selbevia.origo.ip.internal.RevokeListener;
import com.selbevia.origo.logger.OrigoLogger;

import org.slf4j.Logger;

/**
 * Indoor positioning with the positioning API key that the SDK stored at setup. Creating the handle
 * starts the indoor positioning service ({@link OrigoIpService}), which runs the handle's location
 * provider while it is up. {@link #revoke()} stops it and tells the revoke listener.
 */
public final class OrigoLocationHandle {

    private static final String CHANNEL_ID = "origo_indoor_positioning";
    private static final Logger logger = OrigoLogger.getLoggerFactory().getLogger(OrigoLocationHandle.class.getSimpleName());
    /**
     * Shared across instances. Each new handle replaces it, and code in the package reaches it
     * through current().
     */
    private static OrigoLocationHandle current;

    private final Context context;
    private final RevokeListener revokeListener;
    private final LocationProvider locationProvider;
    private boolean startFailed;

    public OrigoLocationHandle(Context context, String apiKey, RevokeListener revokeListener) {
        this.context = context.getApplicationContext();
        this.revokeListener = revokeListener;
        this.locationProvider = new LocationProviderImpl(this.context, apiKey);
        // Set before the start call, so the handle can already be reached through current() while
        // the service is being started.
        current = this;
        try {
            OrigoIpService.start(this.context, buildNotification(this.context));
        } catch (Throwable e) {
            // Any Throwable, errors included, ends up here. The handle is still built with
            // startFailed set, and revoke() still stops the service and releases the provider.
            logger.error("indoor positioning service not started: " + e);
            startFailed = true;
        }
    }

    static OrigoLocationHandle current() {
        return current;
    }

    LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public void addListener(OrigoLocationListener listener) {
        locationProvider.addListener(listener);
        // A listener of a handle whose service did not start learns it at once.
        if (startFailed) {
            listener.onError(OrigoLocationErrorCodes.POSITIONING_START_FAILED);
        }
    }

    public void revoke() {
        // Clears the shared reference only when no newer handle has replaced it, so revoking an
        // older handle leaves a newer one reachable.
        if (current == this) {
            current = null;
        }
        OrigoIpService.stop(context);
        locationProvider.release();
        revokeListener.onRevoke();
    }

    private static Notification buildNotification(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder;
        // From API 26 a notification must name a channel, so the channel is created first.
        // Creating it again with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // setOngoing keeps the user from swiping the notification away while positioning runs.
        return builder.setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(label)
                .setOngoing(true)
                .build();
    }
}
