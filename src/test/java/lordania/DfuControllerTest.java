/*
 * Tests the path from the engine's firmware-update requests to Nordic's DFU services and back.
 * Each test registers a client with firmware update against ConfEngine. It then clears the
 * engine's calls and the started services, so only what follows is checked. execute plays the
 * engine's request and returns the service start it causes, and progress and send play the DFU
 * service's local broadcasts. The second test checks that concurrent updates take DfuService and
 * then DfuService1, and that an update ended by error, abort or completion frees its service for
 * the next request.
 */
package lordania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.telmeno.naosdk.fota.service.ConfEngine;
import com.telmeno.naosdk.fota.service.NAOBeaconConfService;
import com.telmeno.naosdk.gatt.DfuService;
import com.telmeno.naosdk.gatt.DfuService1;
import com.telmeno.naosdk.managers.NaoTestHost;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DfuControllerTest {

    @Rule
    public final NaoTestHost host = new NaoTestHost();

    /**
     * Three fixed addresses, one for each concurrent update.
     */
    private static final String MAC1 = "C0:00:00:00:00:01";
    private static final String MAC2 = "C0:00:00:00:00:02";
    private static final String MAC3 = "C0:00:00:00:00:03";

    private final Application app = ApplicationProvider.getApplicationContext();
    private ConfEngine engine;

    /** Android 14's rule for an app that targets it: a runtime receiver says whether it is exported. */
    @BeforeClass
    public static void checkReceiverExportFlags() {
        // Set before any test, so Robolectric checks every runtime receiver registration in this
        // class; cleared afterwards so other test classes run without the check.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
    }

    @AfterClass
    public static void stopCheckingReceiverExportFlags() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    /** A beacon-configuration client registered with firmware update, as an installer app does. */
    @Before
    public void registerClient() throws Exception {
        engine = ConfEngine.start();
        NAOBeaconConfService.BeaconConfigBinder binder = (NAOBeaconConfService.BeaconConfigBinder)
                Robolectric.buildService(NAOBeaconConfService.class).create().get().onBind(new Intent());
        binder.getService().resgisterNativeClient(Robolectric.buildActivity(Activity.class).get(), "user-key", "token", 1, "https://cloud.invalid", null);
        // The registration calls (register, token, site) are cleared, so each test compares only
        // DFU calls.
        engine.calls.clear();
        // Clearing started services makes execute's getNextStartedService return the DFU start and
        // nothing earlier.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void engineRequestStartsNordicDfuServiceAndItsReportsReachTheEngine() {
        Intent started = execute(MAC1, "/data/fw-2.1.zip");

        assertEquals(DfuService.class.getName(), started.getComponent().getClassName());
        assertEquals(MAC1, started.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals("/data/fw-2.1.zip", started.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        // The start asks Nordic's service not to show its own notification.
        assertTrue(started.getBooleanExtra(DfuBaseService.EXTRA_DISABLE_NOTIFICATION, false));
        // Android then creates the service, which registers its receivers.
        Robolectric.buildService(DfuService.class, started).create();

        // A value below completion is passed on as dfuProgress; PROGRESS_COMPLETED becomes
        // dfuComplete, not a progress entry.
        progress(MAC1, 40);
        progress(MAC1, DfuBaseService.PROGRESS_COMPLETED);
        assertEquals(Arrays.asList("dfuProgress " + MAC1 + " 40", "dfuComplete " + MAC1), engine.calls);
    }

    @Test
    public void parallelUpdatesTakeFreeServicesAndAnEndedUpdateFreesItsOwn() {
        // With DfuService busy for MAC1, the second update takes DfuService1.
        assertEquals(DfuService.class.getName(), execute(MAC1, "/data/a.zip").getComponent().getClassName());
        assertEquals(DfuService1.class.getName(), execute(MAC2, "/data/b.zip").getComponent().getClassName());

        // An error broadcast for MAC1 ends its update, recorded as dfuError, and frees DfuService,
        // which MAC3 then takes.
        Intent error = new Intent(DfuBaseService.BROADCAST_ERROR).putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, MAC1)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.ERROR_DEVICE_DISCONNECTED)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_COMMUNICATION_STATE);
        send(error);
        assertEquals(DfuService.class.getName(), execute(MAC3, "/data/c.zip").getComponent().getClassName());

        List<Integer> actions = new ArrayList<>();
        // Listens for the action broadcast the client sends to the DFU service, reading
        // EXTRA_ACTION with 0 as the default.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getIntExtra(DfuBaseService.EXTRA_ACTION, 0));
            }
        }, new IntentFilter(DfuBaseService.BROADCAST_ACTION));
        // The engine's abort for MAC2 becomes exactly one ACTION_ABORT broadcast.
        engine.listener.onBeaconDfuAbort(MAC2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(DfuBaseService.ACTION_ABORT), actions);

        // PROGRESS_ABORTED ends MAC2's update, recorded as dfuError, and frees DfuService1, which
        // the retry takes again.
        progress(MAC2, DfuBaseService.PROGRESS_ABORTED);
        assertEquals(DfuService1.class.getName(), execute(MAC2, "/data/b.zip").getComponent().getClassName());
        progress(MAC2, DfuBaseService.PROGRESS_COMPLETED);
        progress(MAC3, DfuBaseService.PROGRESS_COMPLETED);
        // Only end values were sent, so no progress entries appear: MAC1's error, MAC2's abort as
        // an error, then both completions.
        assertEquals(Arrays.asList("dfuError " + MAC1, "dfuError " + MAC2, "dfuComplete " + MAC2, "dfuComplete " + MAC3), engine.calls);
    }

    /** The engine asks for an update; the service starts it 2 s later. Returns the started service. */
    private Intent execute(String mac, String zip) {
        // The version argument is passed through and not checked here.
        engine.listener.onBeaconDfuExecute(mac, zip, "2.1");
        // Advances the main looper clock by two seconds, so the delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Takes the start off the shadow's list, so each execute sees only its own start.
        return shadowOf(app).getNextStartedService();
    }

    private void progress(String mac, int percent) {
        // The percent goes in EXTRA_DATA, the same extra that carries the error code in the error
        // broadcast.
        send(new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, mac)
                .putExtra(DfuBaseService.EXTRA_DATA, percent));
    }

    /** As Nordic's DFU service reports: a local broadcast. */
    private void send(Intent intent) {
        // Idling the main looper delivers the local broadcast before the test checks the engine's
        // calls.
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
