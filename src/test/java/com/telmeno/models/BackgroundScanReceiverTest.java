/*
 * Sends the background BLE scan's PendingIntent as the system would and checks whether the scan is
 * still registered afterwards. setUp fixes the reported API level, clears WakeUpFixture state and
 * turns Bluetooth on, which gives the shadow scanner whose active scans the tests inspect. One
 * test sends a batch with wake-up enabled; the other sends one after the fixture state was cleared
 * again.
 */
package com.telmeno.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.os.Build;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.controllers.WakeUpFixture;

import lordania.BackgroundScanController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/** Up to API 30 the background scan's batches go to BackgroundScanReceiver (the device reports API 30). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundScanReceiverTest {

    private Application app;
    private ShadowBluetoothLeScanner scanner;

    @Before
    public void setUp() {
        // SDK_INT is a static field, so this setting holds for the whole test and selects the path
        // that targets BackgroundScanReceiver.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        WakeUpFixture.reset();
        app = ApplicationProvider.getApplicationContext();
        scanner = WakeUpFixture.bluetoothOn(app);
    }

    /**
     * Returns the first active scan's PendingIntent after checking that it targets
     * BackgroundScanReceiver; get(0) throws if no scan is active.
     */
    private PendingIntent scan() {
        PendingIntent scan = scanner.getActiveScans().get(0).pendingIntent();
        assertEquals(BackgroundScanReceiver.class.getName(), shadowOf(scan).getSavedIntent().getComponent().getClassName());
        return scan;
    }

    @Test
    public void batchWhileWakeUpIsOnKeepsTheScanRunning() throws Exception {
        NAOServicesConfig.enableOnSiteWakeUp(app, "site-key", WakeUpFixture.RecordingNotifier.class, null);

        scan().send(app, 0, WakeUpFixture.iBeaconBatch(app));
        // The receiver's work runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one scan remains: the batch neither stopped it nor added a second.
        assertEquals(1, scanner.getActiveScans().size());
    }

    @Test
    public void batchAfterARestartWithWakeUpOffStopsTheLeftoverScan() throws Exception {
        new BackgroundScanController(app).addWakeUpListener(new WakeUpFixture.RecordingObserver());
        PendingIntent scan = scan();
        // Clearing state after the scan was started plays a restart that lost the wake-up setting
        // while the scanner still holds the old PendingIntent.
        WakeUpFixture.reset();

        scan.send(app, 0, WakeUpFixture.iBeaconBatch(app));
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver stopped the leftover scan instead of keeping it running.
        assertTrue(scanner.getActiveScans().isEmpty());
    }
}
