/*
 * Tests NAOBeaconConfService against ConfEngine. Before each test the engine is bound and the
 * service is created and bound; a test then registers a native client through the binder's
 * service. The first test checks several things. Registration passes key, token and site in that
 * order, and calls made on worker threads reach the engine. A callback from another thread reaches
 * observers on the main thread, and destroy unregisters the client. The second test checks that
 * only the first registration reaches the engine.
 */
package com.telmeno.naosdk.fota.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telmeno.naosdk.fota.BLESettings;
import com.telmeno.naosdk.fota.Beacon;
import com.telmeno.naosdk.fota.BeaconConfMission;
import com.telmeno.naosdk.fota.BeaconState;
import com.telmeno.naosdk.fota.BluespotVersion;
import com.telmeno.naosdk.fota.MissionState;
import com.telmeno.naosdk.gatt.GattManager;
import com.telmeno.naosdk.managers.NaoTestHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NAOBeaconConfServiceTest {

    @Rule
    public final NaoTestHost host = new NaoTestHost();

    private ConfEngine engine;
    private ServiceController<NAOBeaconConfService> controller;
    /**
     * The service's own binder class, which gives access to observers and to the service itself.
     */
    private NAOBeaconConfService.BeaconConfigBinder binder;
    /**
     * Filled by observer in arrival order, with a marker on any event not delivered on the main
     * looper.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void bind() throws Exception {
        engine = ConfEngine.start();
        controller = Robolectric.buildService(NAOBeaconConfService.class).create();
        // Calls onBind on the created service directly, as Android would when binding.
        binder = (NAOBeaconConfService.BeaconConfigBinder) controller.get().onBind(new Intent());
    }

    @Test
    public void registeredClientDrivesTheEngineAndObserversGetItsEventsOnTheMainThread() throws Exception {
        // Added before registering, so the missions report that downloadMissions triggers is
        // heard.
        binder.addObserver(observer);
        NAOBeaconConfService service = binder.getService();
        service.resgisterNativeClient(Robolectric.buildActivity(Activity.class).get(), "user-key", "cloud-token", 42, "https://cloud.invalid", null);

        // An exact list: registration sets the token and site right after registering, and nothing
        // else reaches the engine yet.
        assertEquals(Arrays.asList("register user-key", "token cloud-token", "site 42"), engine.calls);
        // Registering with an activity gives the engine a GattManager as its GATT interface.
        assertTrue(engine.gattInterface instanceof GattManager);
        assertTrue(service.isClientInitialized());

        service.downloadMissions();
        // These calls reach the engine from worker threads, so each one is awaited before the next
        // is sent, which keeps their recorded order fixed.
        engine.await("downloadMissions");
        service.startMission(5, true);
        engine.await("startMission 5 true");
        service.stopMission();
        engine.await("stopMission");
        // sendReports and synchronizeConfiguration are checked together with containsAll below, so
        // their order is not tested.
        service.sendReports();
        // Adding to the engine's list before the call, then asserting identity, shows the service
        // returns the engine's own list.
        engine.beacons.add(new Beacon());
        assertSame(engine.beacons, service.getBeaconsFromMission(5));
        service.synchronizeConfiguration(engine.beacons, null, new BLESettings(), true);
        assertTrue(engine.calls.containsAll(Arrays.asList("sendMissionsReports", "synchronize list 1 true")));

        // Plays a native callback on a plain thread; join followed by idling the main looper lets
        // the service's hand-off to the main thread run.
        Thread nativeThread = new Thread(() -> engine.listener.onBeaconRSSIChanged(3, -70));
        nativeThread.start();
        nativeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        // "missions 0" comes from the superclass's report during downloadMissions and "rssi 3 -70"
        // from the callback; neither carries the off-main-thread marker.
        assertEquals(Arrays.asList("missions 0", "rssi 3 -70"), events);

        controller.destroy();
        // Destroying the service unregisters the client, which is the last call the engine
        // records.
        assertEquals("unregister", engine.calls.get(engine.calls.size() - 1));
    }

    @Test
    public void onlyTheFirstRegistrationReachesTheEngine() {
        NAOBeaconConfService service = binder.getService();
        // Registers without an activity, first, so the second registration below is the one to be
        // dropped.
        service.resgisterNativeClientWithoutDfu("first", "token-1", 1, "https://cloud.invalid", null);
        service.resgisterNativeClient(Robolectric.buildActivity(Activity.class).get(), "second", "token-2", 2, "https://cloud.invalid", null);

        // Only the first key, token and site appear; the second registration never reaches the
        // engine.
        assertEquals(Arrays.asList("register first", "token token-1", "site 1"), engine.calls);
    }

    /** Records each event with the thread it came on: observers must be called on the main thread. */
    private final NAOBeaconConfService.BeaconConfServiceListener observer = new NAOBeaconConfService.BeaconConfServiceListener() {
        // Compares loopers, so any event delivered off the main looper gets the suffix and breaks
        // the equality checks.
        private void record(String event) {
            events.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + " off main thread");
        }

        @Override
        public void onMissionsFound(List<BeaconConfMission> missions) {
            // Records counts and ids only, keeping expected strings short: two missions give
            // "missions 2".
            record("missions " + missions.size());
        }

        @Override
        public void onBeaconsSeen(int n) {
            record("seen " + n);
        }

        @Override
        public void onBeaconVersion(int address, BluespotVersion version) {
            record("version " + address);
        }

        @Override
        public void onBeaconStateChanged(int address, BeaconState state) {
            record("state " + address);
        }

        @Override
        public void onBeaconDfuProgress(int address, int progress) {
            record("dfu " + address + " " + progress);
        }

        @Override
        public void onBeaconFlashLost(int n) {
            record("flash lost " + n);
        }

        @Override
        public void onBeaconRssiChanged(int address, int rssi) {
            record("rssi " + address + " " + rssi);
        }

        @Override
        public void onMissionChanges(int n, HashMap<String, String> changes) {
            record("changes " + n);
        }

        @Override
        public void onMissionStateChanged(int missionState, MissionState state) {
            record("mission state " + missionState);
        }
    };
}
