/*
 * Tests LocationServiceProvider in two modes. The "emulator" key replays a KML track from the
 * app's external .nao folder; any other key relays fixes and site events from a client registered
 * with a RecordingEngine. Each fix becomes an Android Location whose coordinates, accuracy,
 * bearing and extras the tests check, and every callback must come on the main thread. A second
 * start during a replay, and an unreadable track file, are both reported as GENERIC_ERROR through
 * onError.
 */
package navservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import android.os.Looper;

import com.telmeno.naosdk.api.INAOLocationClient;
import com.telmeno.naosdk.api.LocationFix;
import com.telmeno.naosdk.api.RecordingEngine;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOLocationListener;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;
import com.telmeno.naosdk.managers.NaoTestHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceProviderTest {

    @Rule
    public final NaoTestHost host = new NaoTestHost();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Listener listener = new Listener();

    /** Records each callback, and whether it came on the main thread. */
    static class Listener implements NAOLocationListener {
        final List<String> events = new ArrayList<String>();
        final List<Location> locations = new ArrayList<Location>();
        /**
         * Sticky: set once if any callback came off the main thread.
         */
        boolean offMainThread;

        private void record(String event) {
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            events.add(event);
        }

        @Override public void onLocationChanged(Location location) { locations.add(location); record("location"); }
        @Override public void onLocationStatusChanged(TNAOFIXSTATUS status) { record("status " + status); }
        @Override public void onEnterSite(String siteCode) { record("enter " + siteCode); }
        @Override public void onExitSite(String siteCode) { record("exit " + siteCode); }
        @Override public void onError(NAOERRORCODE code, String message) { record("error " + code + " " + message); }
    }

    private LocationServiceProvider provider(String apiKey) throws Exception {
        LocationServiceProvider provider = new LocationServiceProvider(app, NaoTestHost.Service.class, apiKey, listener, null);
        NaoTestHost.connected();
        return provider;
    }

    @Test
    public void emulatorReplaysTheKmlTrackOnTheMainThread() throws Exception {
        LocationServiceProvider provider = provider("emulator");

        assertTrue(provider.start());
        // Two locations are awaited so the first two track points can be compared. Stop is
        // followed by a second wait because the NAO_FIX_UNAVAILABLE status may arrive only after
        // stop returns.
        NaoTestHost.waitFor(() -> listener.locations.size() >= 2);
        provider.stop();
        NaoTestHost.waitFor(() -> listener.events.contains("status NAO_FIX_UNAVAILABLE"));

        // The replay first reports NAO_FIX_AVAILABLE, then the first track point at longitude
        // 4.8357 and latitude 45.764, with accuracy 3 and a vertical_accuracy extra of 0. The next
        // point moves to longitude 4.83576.
        assertEquals("status NAO_FIX_AVAILABLE", listener.events.get(0));
        Location first = listener.locations.get(0);
        assertEquals(4.8357, first.getLongitude(), 1e-9);
        assertEquals(45.764, first.getLatitude(), 1e-9);
        assertEquals(3.0f, first.getAccuracy(), 1e-6f);
        assertEquals(0.0f, first.getExtras().getFloat("vertical_accuracy"), 0f);
        assertEquals(4.83576, listener.locations.get(1).getLongitude(), 1e-9);
        assertTrue(listener.events.contains("status NAO_FIX_UNAVAILABLE"));
        assertFalse(listener.offMainThread);
    }

    @Test
    public void emulatorReportsAReplayAlreadyRunning() throws Exception {
        LocationServiceProvider provider = provider("emulator");

        provider.start();
        provider.start();
        // The error is matched anywhere in the events, since replayed statuses or locations may
        // come before it.
        NaoTestHost.waitFor(() -> listener.events.stream().anyMatch(e -> e.startsWith("error")));
        provider.stop();

        assertTrue(listener.events.contains("error GENERIC_ERROR ERROR : cannot start replay (object already in use)"));
    }

    @Test
    public void emulatorReportsAnUnreadableTrack() throws Exception {
        LocationServiceProvider provider = provider("emulator");
        // A first start and stop runs before the file is overwritten, so the second start is the
        // one that meets the bad track.
        provider.start();
        provider.stop();
        Files.writeString(new File(app.getExternalFilesDir(".nao"), "nao.kml").toPath(), "not a kml file");

        provider.start();
        NaoTestHost.waitFor(() -> listener.events.stream().anyMatch(e -> e.startsWith("error")));

        assertTrue(listener.events.contains("error GENERIC_ERROR ERROR : cannot read KML file"));
        // No location may have been delivered, from either start.
        assertTrue(listener.locations.isEmpty());
    }

    @Test
    public void engineFixBecomesAnAndroidLocation() throws Exception {
        LocationServiceProvider provider = provider("site-key");
        RecordingEngine engine = RecordingEngine.install();

        assertTrue(provider.start());
        INAOLocationClient client = engine.client(INAOLocationClient.class);
        // An outdoor fix off the graph, flagged with limited accuracy (+1000), heading below 0.
        client.onNewLocation(new LocationFix(1234L, 2.5, 48.5, 35.0, 1012.5, -90.0, 1.5, false, false));
        client.onEnterSite("S1");
        NaoTestHost.waitFor(() -> listener.events.size() == 2);

        // Expected conversion: accuracy 1012.5 comes out as 12.5 with the 1000 flag taken off, and
        // the heading -90 is wrapped to a bearing of 270. No altitude is set, and the extras carry
        // heading_accuracy -90 and vertical_accuracy -1000.
        Location location = listener.locations.get(0);
        assertEquals(2.5, location.getLongitude(), 1e-9);
        assertEquals(48.5, location.getLatitude(), 1e-9);
        assertFalse(location.hasAltitude());
        assertEquals(12.5f, location.getAccuracy(), 1e-6f);
        assertEquals(270.0f, location.getBearing(), 1e-6f);
        assertEquals(-90.0f, location.getExtras().getFloat("heading_accuracy"), 0f);
        assertEquals(-1000.0f, location.getExtras().getFloat("vertical_accuracy"), 0f);
        assertEquals("enter S1", listener.events.get(1));
        assertFalse(listener.offMainThread);

        provider.stop();
        // Stop must unregister the provider's client from the engine.
        assertFalse(engine.hasServiceClients(""));
    }
}
