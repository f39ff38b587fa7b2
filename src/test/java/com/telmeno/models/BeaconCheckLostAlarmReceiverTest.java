/*
 * Places the app inside a beacon region in setUp by enabling wake-up, adding an observer and
 * delivering an iBeacon batch to the active scan. Each test then sends Bluetooth state-changed
 * broadcasts to run the lost check. With an exit time of zero, the region is left and an exit
 * check is started. Without that change, the check is re-armed and nothing is reported. Repeated
 * checks leave a single Bluetooth-state receiver registered.
 */
package com.telmeno.models;

import static com.telmeno.naosdk.controllers.WakeUpFixture.RecordingNotifier.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.controllers.AndroidCoverageService;
import com.telmeno.naosdk.controllers.WakeUpFixture;

import lordania.BackgroundScanController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BeaconCheckLostAlarmReceiverTest {

    private Application app;
    /**
     * Observer whose events list collects wake-up outcomes such as failed.
     */
    private WakeUpFixture.RecordingObserver observer;
    /**
     * The alarm manager is read after the batch, so the lost-check alarm armed by the batch is
     * visible.
     */
    private ShadowAlarmManager alarms;

    /** The app is on the site: its beacon was seen, which armed the lost check. */
    @Before
    public void setUp() throws Exception {
        WakeUpFixture.reset();
        app = ApplicationProvider.getApplicationContext();
        ShadowBluetoothLeScanner scanner = WakeUpFixture.bluetoothOn(app);
        NAOServicesConfig.enableOnSiteWakeUp(app, "site-key", WakeUpFixture.RecordingNotifier.class, null);
        observer = new WakeUpFixture.RecordingObserver();
        new BackgroundScanController(app).addWakeUpListener(observer);
        // Sending the scan's PendingIntent with an iBeacon batch plays the system delivering scan
        // results.
        scanner.getActiveScans().get(0).pendingIntent()
                .send(app, 0, WakeUpFixture.iBeaconBatch(app));
        shadowOf(Looper.getMainLooper()).idle();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // setUp fails early if the batch did not place the app inside the region.
        assertTrue(BackgroundScanController.isInsideBeaconRegion(app));
    }

    private void bluetoothStateChanges() {
        // Sends STATE_ON as the extra; the broadcast reaches receivers only when the main looper
        // is idled below.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lostBeaconStartsTheCoverageExitCheck() {
        // With an exit time of zero the beacon counts as stale at once, so the next check treats
        // it as lost.
        new RegionMonitor(new BeaconStatePreferences(app)).setExitAreaTime(0);

        bluetoothStateChanges();

        assertFalse(BackgroundScanController.isInsideBeaconRegion(app));
        assertTrue(observer.events.contains("failed"));
        // getNextStartedService pops the earliest recorded service start, which must be the
        // coverage service with the exit-check action.
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(AndroidCoverageService.class.getName(), check.getComponent().getClassName());
        assertEquals("action_check_exit", check.getAction());
        // No alarm is left once the beacon has been counted lost.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void beaconStillFreshKeepsTheCheckArmed() {
        // getNextScheduledAlarm removes the alarm armed in setUp, as if it had fired, so the
        // single alarm counted below was armed again by the check.
        alarms.getNextScheduledAlarm();

        bluetoothStateChanges();

        assertTrue(BackgroundScanController.isInsideBeaconRegion(app));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // events is the notifier's static list; empty means the app heard of no entry or exit.
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void eachCheckKeepsOneBluetoothStateReceiver() {
        bluetoothStateChanges();
        bluetoothStateChanges();

        // Two checks in a row still leave one receiver for ACTION_STATE_CHANGED, so checks do not
        // pile up receivers.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.intentFilter.hasAction(BluetoothAdapter.ACTION_STATE_CHANGED)).count());
    }
}
