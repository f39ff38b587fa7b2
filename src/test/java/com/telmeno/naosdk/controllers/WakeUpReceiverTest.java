/*
 * Drives WakeUpReceiver end to end through the PendingIntents the SDK registers. A scan batch with
 * one iBeacon enters the beacon region, notifies the scan observer and registers a coverage
 * client. It also schedules a lost-check alarm. When that alarm fires it either reports the exit
 * and stops everything, or, while the beacon still counts as in range, schedules another check.
 * Tests fire the scan intent and the alarm themselves. They then use NaoTestHost.waitFor until the
 * recording engine or the notifier's events show the outcome.
 */
package com.telmeno.naosdk.controllers;

import static com.telmeno.naosdk.controllers.WakeUpFixture.RecordingNotifier.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.telmeno.models.BeaconStatePreferences;
import com.telmeno.models.RegionMonitor;
import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.managers.NaoTestHost;

import lordania.BackgroundScanController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WakeUpReceiverTest {

    @Rule
    public final NaoTestHost host = new NaoTestHost();

    private Application app;
    private ShadowBluetoothLeScanner scanner;
    private WakeUpFixture.RecordingCrossAppManager engine;

    @Before
    public void setUp() throws Exception {
        WakeUpFixture.reset();
        app = ApplicationProvider.getApplicationContext();
        // Bluetooth must be on before wake-up is enabled, so that the scan is started and appears
        // among the active scans.
        scanner = WakeUpFixture.bluetoothOn(app);
        engine = WakeUpFixture.bindEngine(app);
    }

    @Test
    public void beaconSeenThenLostWakesTheAppAndChecksCoverage() throws Exception {
        NAOServicesConfig.enableOnSiteWakeUp(app, "site-key", WakeUpFixture.RecordingNotifier.class, null);
        WakeUpFixture.RecordingObserver observer = new WakeUpFixture.RecordingObserver();
        new BackgroundScanController(app).addWakeUpListener(observer);
        // Enabling wake-up starts exactly one PendingIntent scan, whose intent the test then fires
        // with a beacon batch.
        assertEquals(1, scanner.getActiveScans().size());
        PendingIntent scan = scanner.getActiveScans().get(0).pendingIntent();

        // Enter: the scan batch reaches WakeUpReceiver, which asks the engine for the coverage.
        scan.send(app, 0, WakeUpFixture.iBeaconBatch(app));
        NaoTestHost.waitFor(() -> engine.clients.size() == 1);
        assertTrue(BackgroundScanController.isInsideBeaconRegion(app));
        assertEquals(Arrays.asList("result", "started"), observer.events);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peek leaves the alarm scheduled, so the empty-alarm check after the exit shows that the
        // exit path cancelled it.
        ShadowAlarmManager.ScheduledAlarm lostCheck = alarms.peekNextScheduledAlarm();
        assertEquals("beacon_check_lost", shadowOf(lostCheck.operation).getSavedIntent().getAction());

        // Answering enter coverage reports enterBeacon at once and leads the SDK to unregister the
        // client, which the wait below checks.
        engine.clients.get(0).onBeaconCoverageEnter("site");
        assertEquals(Arrays.asList("enterBeacon"), events);
        NaoTestHost.waitFor(engine.clients::isEmpty);

        // Lost: the beacon is past its exit time when the alarm fires.
        new RegionMonitor(new BeaconStatePreferences(app)).setExitAreaTime(0);
        lostCheck.operation.send();
        // The exit check: with the site's coverage no longer triggered, the app hears the exit.
        NaoTestHost.waitFor(() -> events.size() == 3);
        assertFalse(BackgroundScanController.isInsideBeaconRegion(app));
        assertTrue(observer.events.contains("failed"));
        // No alarm remains, so the lost check is not rescheduled after an exit.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(Arrays.asList("enterBeacon", "exitBeacon", "exitCoverage"), events);
        assertTrue(observer.events.contains("stopped"));
    }

    @Test
    public void lostCheckWhileStillInRangeReschedules() throws Exception {
        NAOServicesConfig.enableOnSiteWakeUp(app, "site-key", WakeUpFixture.RecordingNotifier.class, null);
        // Unlike the first test, the exit time is not reset before the alarm fires, so the check
        // finds the beacon still in range.
        scanner.getActiveScans().get(0).pendingIntent().send(app, 0, WakeUpFixture.iBeaconBatch(app));
        NaoTestHost.waitFor(() -> engine.clients.size() == 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // getNextScheduledAlarm removes the alarm from the shadow's list, so the one alarm counted
        // afterwards is the rescheduled check.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(BackgroundScanController.isInsideBeaconRegion(app));
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
