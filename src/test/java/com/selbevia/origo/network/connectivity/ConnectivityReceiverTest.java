/*
 * Registers a ConnectivityReceiver on the Robolectric application context and sends the same
 * connectivity broadcast twice, first with no listener registered and then with one, to see how
 * far the receiver gets in each case.
 */
package com.selbevia.origo.network.connectivity;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    /**
     * Registered as OrigoMobileKeysApi.initialize does, the receiver ignores a change while no
     * listener is set; with one it stops at the hidden name of the connectivity service.
     */
    @Test
    public void connectivityChangeReachesTheReceiverAndStopsAtTheHiddenServiceName() {
        Context context = ApplicationProvider.getApplicationContext();
        // The receiver is registered on the application context with a CONNECTIVITY_ACTION filter,
        // so each sendBroadcast below reaches it once the main looper runs.
        context.registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        context.sendBroadcast(change);
        // Delivery happens only when the paused main looper is idled, so if nothing is thrown
        // here, the receiver returned without error while no listener was set.
        shadowOf(Looper.getMainLooper()).idle();

        boolean[] told = new boolean[1];
        // A one-element array lets the lambda record a call, since a captured local must be
        // effectively final.
        ConnectivityReceiver.ListenerRegistry.register(connected -> told[0] = true);
        try {
            context.sendBroadcast(change);
            // The failure comes out of idle() rather than sendBroadcast, because the receiver runs
            // on the looper.
            Throwable thrown = assertThrows(Throwable.class, () -> shadowOf(Looper.getMainLooper()).idle());
            assertTrue(String.valueOf(thrown), String.valueOf(thrown).contains("hidden string"));
        } finally {
            // Clearing the static registry in finally keeps this listener out of later tests in
            // the same JVM, even when an assertion fails.
            ConnectivityReceiver.ListenerRegistry.register(null);
        }
    }
}
