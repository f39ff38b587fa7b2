/*
 * Tests four providers (analytics, beacon reporting, proximity and tracking), each started against
 * a RecordingEngine. The test then calls the client the provider registered there and expects the
 * app listener to receive the same calls, in order, on the main thread. Events go into one list as
 * strings, and one that came off the main thread carries a prefix, so a wrong thread shows up in
 * assertEvents as a plain mismatch. Analytics and beacon reporting take recordError directly as
 * their listener, so their listener type has a single callback with that signature.
 */
package navservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.telmeno.naosdk.api.INAOAnalyticsClient;
import com.telmeno.naosdk.api.INAOBeaconReportingClient;
import com.telmeno.naosdk.api.INAOProximityClient;
import com.telmeno.naosdk.api.INAOServiceProvider;
import com.telmeno.naosdk.api.INAOTrackingClient;
import com.telmeno.naosdk.api.RecordingEngine;
import com.telmeno.naosdk.api.external.NAOBeaconProximityListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOTrackingListener;
import com.telmeno.naosdk.api.external.TBEACONSTATE;
import com.telmeno.naosdk.managers.NaoTestHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The providers that relay the engine's client callbacks to the app's listener, on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceProvidersTest {

    @Rule
    public final NaoTestHost host = new NaoTestHost();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();

    /** Records an event, marked when it did not come on the main thread. */
    private void record(String event) {
        // Prefixing rather than failing here keeps the event in the list, so the count that
        // assertEvents waits for is still reached.
        events.add(Looper.myLooper() == Looper.getMainLooper() ? event : "off main thread: " + event);
    }

    private void recordError(NAOERRORCODE code, String message) {
        record("error " + code + " " + message);
    }

    /** Starts the provider against a recording engine; returns the client it registered there. */
    private static <C> C start(INAOServiceProvider<?, ?> provider, Class<C> clientType) throws Exception {
        // The engine is installed before start so the client registration that start makes is
        // recorded.
        RecordingEngine engine = RecordingEngine.install();
        assertTrue(provider.start());
        return engine.client(clientType);
    }

    private void assertEvents(String... expected) throws Exception {
        // Waits for the expected count first, then compares the whole list, so both order and
        // thread marks are checked.
        NaoTestHost.waitFor(() -> events.size() == expected.length);
        assertEquals(List.of(expected), events);
    }

    @Test
    public void analyticsErrorsReachTheListener() throws Exception {
        INAOAnalyticsClient client = start(new AnalyticsProvider(app, NaoTestHost.Service.class, "site-key",
                this::recordError, null), INAOAnalyticsClient.class);
        client.onError(NAOERRORCODE.GENERIC_ERROR, "no data");

        assertEvents("error GENERIC_ERROR no data");
    }

    @Test
    public void beaconReportingErrorsReachTheListener() throws Exception {
        INAOBeaconReportingClient client = start(new BeaconReportingProvider(app, NaoTestHost.Service.class, "site-key",
                this::recordError, null), INAOBeaconReportingClient.class);
        client.onError(NAOERRORCODE.GENERIC_ERROR, "no data");

        assertEvents("error GENERIC_ERROR no data");
    }

    @Test
    public void proximityEventsReachTheListener() throws Exception {
        INAOProximityClient client = start(new ProximityProvider(app, NaoTestHost.Service.class, "site-key",
                new NAOBeaconProximityListener() {
                    @Override public void onBeaconRange(int id, String name) { record("range " + id + " " + name); }
                    @Override public void onProximityChange(TBEACONSTATE state, String name) { record("proximity " + name); }
                    @Override public void onError(NAOERRORCODE code, String message) { recordError(code, message); }
                }, null), INAOProximityClient.class);
        client.onBeaconRange(3, "B3");
        // A null state is passed. The listener records only the name, so none of the expected
        // events depend on the state.
        client.onProximityChange(null, "B3");
        client.onError(NAOERRORCODE.GENERIC_ERROR, "no data");

        assertEvents("range 3 B3", "proximity B3", "error GENERIC_ERROR no data");
    }

    @Test
    public void trackingEventsReachTheListener() throws Exception {
        INAOTrackingClient client = start(new TrackingServiceProvider(app, NaoTestHost.Service.class, "site-key",
                new NAOTrackingListener() {
                    @Override public void onDeliveryCompleted() { record("delivered"); }
                    @Override public void onError(NAOERRORCODE code, String message) { recordError(code, message); }
                }, null), INAOTrackingClient.class);
        // Delivery completion and then an error must arrive in that order.
        client.onDeliveryCompleted();
        client.onError(NAOERRORCODE.GENERIC_ERROR, "no data");

        assertEvents("delivered", "error GENERIC_ERROR no data");
    }
}
