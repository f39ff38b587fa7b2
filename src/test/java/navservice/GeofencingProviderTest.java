/*
 * Drives GeofencingProvider in two modes. With the "emulator" key it replays an alerts file
 * itself; with any other key it registers a client with the engine (here a RecordingEngine) and
 * relays that client's alert and geofence callbacks. Every provider is built by provider(), which
 * signals the test host's service connection before any start. The shared Listener logs each
 * callback as a string and remembers whether any arrived off the main thread, so the tests check
 * both order and thread.
 */
package navservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.telmeno.naosdk.api.INAOGeofencingClient;
import com.telmeno.naosdk.api.RecordingEngine;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOGeofenceListener;
import com.telmeno.naosdk.api.external.NAOGeofencingListener;
import com.telmeno.naosdk.api.external.NaoAlert;
import com.telmeno.naosdk.api.external.TALERTRULE;
import com.telmeno.naosdk.managers.NaoTestHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeofencingProviderTest {

    @Rule
    public final NaoTestHost host = new NaoTestHost();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Listener listener = new Listener();

    static class Listener implements NAOGeofencingListener, NAOGeofenceListener {
        final List<String> events = new ArrayList<String>();
        boolean offMainThread;

        private void record(String event) {
            // The |= keeps the flag set once any single callback came off the main thread, even if
            // later ones come on it.
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            events.add(event);
        }

        @Override public void onFireNaoAlert(NaoAlert alert) { record("alert " + alert.getName()); }
        @Override public void onEnterGeofence(int id, String name) { record("enter " + id + " " + name); }
        @Override public void onExitGeofence(int id, String name) { record("exit " + id + " " + name); }
        @Override public void onError(NAOERRORCODE code, String message) { record("error " + code + " " + message); }
    }

    private GeofencingProvider provider(String apiKey) throws Exception {
        GeofencingProvider provider = new GeofencingProvider(app, NaoTestHost.Service.class, apiKey, listener, null);
        NaoTestHost.connected();
        return provider;
    }

    @Test
    public void emulatorReplaysTheAlertsFile() throws Exception {
        GeofencingProvider provider = provider("emulator");

        assertTrue(provider.start());
        NaoTestHost.waitFor(() -> !listener.events.isEmpty());
        provider.stop();

        assertEquals("alert Welcome to the site", listener.events.get(0));
        assertFalse(listener.offMainThread);
    }

    @Test
    public void emulatorReportsAReplayAlreadyRunning() throws Exception {
        GeofencingProvider provider = provider("emulator");

        provider.start();
        // The second start comes while the first replay still runs, so the first event the
        // listener receives is the in-use error rather than an alert.
        provider.start();
        NaoTestHost.waitFor(() -> !listener.events.isEmpty());
        provider.stop();

        assertEquals("error GENERIC_ERROR ERROR : cannot start replay (object already in use)", listener.events.get(0));
    }

    @Test
    public void engineAlertsAndGeofenceChangesReachTheListener() throws Exception {
        GeofencingProvider provider = provider("site-key");
        // Installed after the provider is built but before start, so the client that start
        // registers is captured and can be driven directly below.
        RecordingEngine engine = RecordingEngine.install();

        assertTrue(provider.start());
        INAOGeofencingClient client = engine.client(INAOGeofencingClient.class);
        // One alert, then an enter and an exit for geofence 7, must arrive as three events in call
        // order.
        client.onFireNaoAlert(new NaoAlert("Hall"), TALERTRULE.ENTERGEOFENCERULE);
        client.onGeofenceStatusChange(TALERTRULE.ENTERGEOFENCERULE, 7, "Hall");
        client.onGeofenceStatusChange(TALERTRULE.EXITGEOFENCERULE, 7, "Hall");
        NaoTestHost.waitFor(() -> listener.events.size() == 3);
        provider.stop();

        assertEquals(List.of("alert Hall", "enter 7 Hall", "exit 7 Hall"), listener.events);
        assertFalse(listener.offMainThread);
    }
}
