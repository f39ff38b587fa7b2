package navservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.telmeno.naosdk.api.INAOAnalyticsClient;
import com.telmeno.naosdk.api.RecordingEngine;
import com.telmeno.naosdk.api.external.NAOAnalyticsListener;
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
public class AnalyticsProviderTest {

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
        AnalyticsProvider provider = new AnalyticsProvider(app, NaoTestHost.Service.class, "site-key", new NAOAnalyticsListener() {
            @Override public void onError(NAOERRORCODE code, String message) { record("error " + code + " " + message); }
        }, null);
        NaoTestHost.waitFor(() -> NaoServiceManager.getService() != null);
        RecordingEngine engine = new RecordingEngine(app.getExternalFilesDir(".nao").getPath());
        NaoServiceManager.getService().getNaoContext().serviceManager = engine;

        assertTrue(provider.start());
        INAOAnalyticsClient client = engine.client(INAOAnalyticsClient.class);
        client.onError(NAOERRORCODE.GENERIC_ERROR, "no data");
        NaoTestHost.waitFor(() -> events.size() == 1);
        provider.stop();

        assertEquals(List.of("error GENERIC_ERROR no data"), events);
    }
}
