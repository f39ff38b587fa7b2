/*
 * Builds a LocationServiceProvider inside the NaoTestHost rule and calls synchronizeData in its
 * three forms. Each listener callback is recorded, along with whether any callback arrived off the
 * main thread. With the api key emulator all three calls succeed. With site-key the engine's sync
 * fails and GENERIC_ERROR reaches the listener. Both tests wait for the expected number of
 * results, then check that the callbacks ran on the main looper.
 */
package com.telmeno.naosdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Looper;

import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.managers.NaoTestHost;

import java.util.ArrayList;
import java.util.List;

import navservice.LocationServiceProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class INAOServiceProviderTest {

    @Rule
    public final NaoTestHost host = new NaoTestHost();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<String>();
    /**
     * Becomes true once any callback runs on a thread other than the main looper's, and stays true
     * for the rest of the test.
     */
    private boolean offMainThread;

    private final NAOSyncListener syncListener = new NAOSyncListener() {
        @Override public void onSynchronizationSuccess() { record("success"); }
        @Override public void onSynchronizationFailure(NAOERRORCODE code, String message) { record("failure " + code); }
    };

    private void record(String result) {
        // Using |= keeps the flag set once a single off-main callback has been seen.
        offMainThread |= Looper.myLooper() != Looper.getMainLooper();
        results.add(result);
    }

    private INAOServiceProvider provider(String apiKey) throws Exception {
        INAOServiceProvider provider = new LocationServiceProvider(app, NaoTestHost.Service.class, apiKey, null, null);
        // connected runs only after the provider is built, and every test goes through this helper
        // in that order.
        NaoTestHost.connected();
        return provider;
    }

    @Test
    public void emulatorSyncSucceedsInAllThreeForms() throws Exception {
        INAOServiceProvider provider = provider("emulator");

        provider.synchronizeData(syncListener);
        provider.synchronizeData(syncListener, Boolean.TRUE);
        // The list form receives a mutable ArrayList copy of the site ids.
        provider.synchronizeData(syncListener, new ArrayList<String>(List.of("site-1")));
        // waitFor polls until all three callbacks have arrived; all three must be success.
        NaoTestHost.waitFor(() -> results.size() == 3);

        assertEquals(List.of("success", "success", "success"), results);
        assertFalse(offMainThread);
    }

    @Test
    public void engineSyncFailureReachesTheListener() throws Exception {
        INAOServiceProvider provider = provider("site-key");

        provider.synchronizeData(syncListener);
        NaoTestHost.waitFor(() -> results.size() == 1);

        // record builds the failure text from the error code's enum name.
        assertEquals(List.of("failure GENERIC_ERROR"), results);
        assertFalse(offMainThread);
    }
}
