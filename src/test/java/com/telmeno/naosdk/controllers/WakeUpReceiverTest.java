package com.telmeno.naosdk.controllers;

import static com.telmeno.naosdk.controllers.WakeUpFixture.RecordingNotifier.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.telmeno.models.BeaconStatePreferences;
import com.telmeno.models.RegionMonitor;
import com.telmeno.naosdk.api.external.NAOServicesConfig;

import lordania.BackgroundScanController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WakeUpReceiverTest {

    private Application app;
    private ShadowBluetoothLeScanner scanner;
    private WakeUpFixture.RecordingCrossAppManager engine;

    @Before
    public void setUp() {
        WakeUpFixture.reset();
        app = ApplicationProvider.getApplicationContext();
        scanner = WakeUpFixture.bluetoothOn(app);
        engine = WakeUpFixture.bindEngine(app);
    }

    /** An advertising packet: flags, then an iBeacon frame (Apple id, 0x02 0x15, uuid, major, minor, power). */
    static ScanResult iBeacon(Context context) {
        byte[] record = new byte[30];
        byte[] head = {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        Arrays.fill(record, 9, 25, (byte) 0xAB);
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return new ScanResult(manager.getAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(record), -60, 0L);
    }

    /** What the Bluetooth stack adds to the scan's PendingIntent for a batch. */
    static Intent batch(ScanResult result) {
        return new Intent()
                .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, new ArrayList<>(Arrays.asList(result)));
    }

    @Test
    public void beaconSeenThenLostWakesTheAppAndChecksCoverage() throws Exception {
        NAOServicesConfig.enableOnSiteWakeUp(app, "site-key", WakeUpFixture.RecordingNotifier.class, null);
        WakeUpFixture.RecordingObserver observer = new WakeUpFixture.RecordingObserver();
        new BackgroundScanController(app).addWakeUpListener(observer);
        assertEquals(1, scanner.getActiveScans().size());
        PendingIntent scan = scanner.getActiveScans().get(0).pendingIntent();

        // Enter: the scan batch reaches WakeUpReceiver, which asks the engine for the coverage.
        scan.send(app, 0, batch(iBeacon(app)));
        WakeUpFixture.waitFor(() -> engine.clients.size() == 1);
        assertTrue(BackgroundScanController.isInsideBeaconRegion(app));
        assertEquals(Arrays.asList("result", "started"), observer.events);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm lostCheck = alarms.peekNextScheduledAlarm();
        assertEquals("beacon_check_lost", shadowOf(lostCheck.operation).getSavedIntent().getAction());

        engine.clients.get(0).onBeaconCoverageEnter("site");
        assertEquals(Arrays.asList("enterBeacon"), events);
        WakeUpFixture.waitFor(engine.clients::isEmpty);

        // Lost: the beacon is past its exit time when the alarm fires.
        new RegionMonitor(new BeaconStatePreferences(app)).setExitAreaTime(0);
        lostCheck.operation.send();
        WakeUpFixture.waitFor(() -> engine.clients.size() == 1);
        assertFalse(BackgroundScanController.isInsideBeaconRegion(app));
        assertTrue(observer.events.contains("failed"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        engine.clients.get(0).onBeaconCoverageExit();
        assertEquals(Arrays.asList("enterBeacon", "exitBeacon", "exitCoverage"), events);
        assertTrue(observer.events.contains("stopped"));
    }

    @Test
    public void lostCheckWhileStillInRangeReschedules() throws Exception {
        NAOServicesConfig.enableOnSiteWakeUp(app, "site-key", WakeUpFixture.RecordingNotifier.class, null);
        scanner.getActiveScans().get(0).pendingIntent().send(app, 0, batch(iBeacon(app)));
        WakeUpFixture.waitFor(() -> engine.clients.size() == 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(BackgroundScanController.isInsideBeaconRegion(app));
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
