package com.selbevia.origo.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The user's presence session: active from the moment the user unlocks the device until the screen
 * goes off or the session is released. A screen-off event is passed on to the callbacks.
 */
public final class ApiSession {

    /**
     * Receives the session's events.
     */
    public interface ApiCallbacks {
        void onScreenOff();
    }

    private final ApiCallbacks callbacks;
    /**
     * Volatile: written by the receiver on the main thread and read from any thread by
     * isSessionActive.
     */
    private volatile boolean sessionActive;

    /**
     * The session starts inactive even if the device is already unlocked; only the next
     * USER_PRESENT broadcast activates it.
     */
    public ApiSession(ApiCallbacks callbacks, Context context) {
        this.callbacks = callbacks;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on the application context so it outlives the given context; release leaves
        // it registered.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    sessionActive = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    // Cleared before the callback runs, so onScreenOff already sees an inactive
                    // session.
                    sessionActive = false;
                    ApiSession.this.callbacks.onScreenOff();
                }
            }
        }, filter);
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    /**
     * Only clears the flag; the next USER_PRESENT broadcast makes the session active again.
     */
    public void release() {
        sessionActive = false;
    }
}
