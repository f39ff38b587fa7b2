/*
 * Tests AndroidCoverageService, the service that BackgroundScanController asks Android to start
 * for a background coverage check. Each test follows the same steps. It resets process state,
 * binds a recording engine and enables on-site wake-up with the recording notifier. It then asks
 * for a start and builds the service from the intent Android recorded. Finally it checks the
 * events the notifier recorded, in order, and that the service stopped itself.
 */
package com.telmeno.naosdk.controllers;

import static com.telmeno.naosdk.controllers.WakeUpFixture.RecordingNotifier.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.managers.NaoTestHost;

import lordania.BackgroundScanController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AndroidCoverageServiceTest {

    /**
     * Before each test the rule prepares the host binding, and after each test it stops the
     * service.
     */
    @Rule
    public final NaoTestHost host = new NaoTestHost();

    private Application app;
    private WakeUpFixture.RecordingCrossAppManager engine;

    @Before
    public void setUp() throws Exception {
        // Must run before binding, because it clears the host binding along with the static fields
        // an earlier test left behind.
        WakeUpFixture.reset();
        app = ApplicationProvider.getApplicationContext();
        engine = WakeUpFixture.bindEngine(app);
        // The notifier is given by class, so the SDK creates it; the test reads its static events
        // list, which reset has just emptied.
        NAOServicesConfig.enableOnSiteWakeUp(app, "site-key", WakeUpFixture.RecordingNotifier.class, null);
    }

    /** Runs the service as Android does for the start the SDK asked for. */
    private AndroidCoverageService started() {
        // Builds the service from the last start request the shadow recorded, then runs onCreate
        // and onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(AndroidCoverageService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
    }

    @Test
    public void enterCheckReportsTheBeaconAreaAndStops() throws Exception {
        BackgroundScanController.startCoverageService(app, false, 600000);
        AndroidCoverageService service = started();
        // Waiting until one coverage client is registered makes clients.get(0) below valid.
        NaoTestHost.waitFor(() -> engine.clients.size() == 1);

        engine.clients.get(0).onBeaconCoverageEnter("site");
        // Advances the main looper clock by one second, so work the service posts, such as
        // stopping itself, runs before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Collections.singletonList("enterBeacon"), events);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void exitCheckOutsideTheCoverageReportsTheExit() throws Exception {
        // coverageTriggered on the recording engine stays false, so hasTriggeredEnterCoverage
        // answers false and the check ends in an exit without any client callback.
        BackgroundScanController.startAndroidCoverageService(app, true);
        AndroidCoverageService service = started();

        NaoTestHost.waitFor(() -> events.contains("exitCoverage"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The order is part of the expectation: exitBeacon is reported before exitCoverage.
        assertEquals(Arrays.asList("exitBeacon", "exitCoverage"), events);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
