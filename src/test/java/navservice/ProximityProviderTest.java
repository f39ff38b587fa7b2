package navservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.telmeno.naosdk.api.INAOProximityClient;
import com.telmeno.naosdk.api.RecordingEngine;
import com.telmeno.naosdk.api.external.NAOBeaconProximityListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.managers.NaoServiceManager;
import com.telmeno.naosdk.managers.NaoTestHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProximityProviderTest {

    private final List<String> events = new ArrayList<String>();

    /** Records an event, marked when it did not come on the main thread. */
    private void record(String event) {
        events.add(Looper.myLooper() == Looper.getMainLooper() ? event : "off main thread: " + event);
    }

    @After
    public void unbind() {
        NaoServiceManager.stopService();
    }

    @Test
    public void engineEventsReachTheListenerOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NaoTestHost.prepareBinding();
        ProximityProvider provider = new ProximityProvider(app, NaoTestHost.Service.class, "site-key", new NAOBeaconProximityListener() {
            @Override public void onBeaconRange(int id, String name) { record("range " + id + " " + name); }
            @Override public void onProximityChange(com.telmeno.naosdk.api.external.TBEACONSTATE state, String name) { record("proximity " + name); }
            @Override public void onError(NAOERRORCODE code, String message) { record("error " + code + " " + message); }
        }, null);
        NaoTestHost.waitFor(() -> NaoServiceManager.getService() != null);
        RecordingEngine engine = new RecordingEngine(app.getExternalFilesDir(".nao").getPath());
        NaoServiceManager.getService().getNaoContext().serviceManager = engine;

        assertTrue(provider.start());
        INAOProximityClient client = engine.client(INAOProximityClient.class);
        client.onBeaconRange(3, "B3");
        client.onProximityChange(null, "B3");
        client.onError(NAOERRORCODE.GENERIC_ERROR, "no data");
        NaoTestHost.waitFor(() -> events.size() == 3);
        provider.stop();

        assertEquals(List.of("range 3 B3", "proximity B3", "error GENERIC_ERROR no data"), events);
    }
}
