/*
 * Checks that while a coverage service run is active, its background BLE scan stops when Bluetooth
 * turns off and starts again when Bluetooth is back on. The test enables wake-up, starts the
 * service through the controller, then sends adapter state broadcasts. After each broadcast it
 * drains the main Looper, so the receiver has run before the scanner's active scans are counted.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.controllers.AndroidCoverageService;
import com.telmeno.naosdk.controllers.WakeUpFixture;

import lordania.BackgroundScanController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothStateReceiverTest {

    /**
     * Idling the main Looper delivers the broadcast now. Without it, the receiver would not have
     * run when the assertions that follow are checked.
     */
    private void bluetooth(Application app, int state) {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backgroundScanFollowsBluetoothWhileACoverageCheckRuns() {
        // Clears fixture state left by other tests before Bluetooth is switched on and the scanner
        // shadow is taken.
        WakeUpFixture.reset();
        Application app = ApplicationProvider.getApplicationContext();
        ShadowBluetoothLeScanner scanner = WakeUpFixture.bluetoothOn(app);
        NAOServicesConfig.enableOnSiteWakeUp(app, "site-key", WakeUpFixture.RecordingNotifier.class, null);
        BackgroundScanController.startAndroidCoverageService(app, false);
        // Robolectric does not run a started service by itself. The test therefore takes the
        // intent the controller started and drives create and startCommand on the service.
        Robolectric.buildService(AndroidCoverageService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(1, scanner.getActiveScans().size());

        // STATE_TURNING_OFF, without a later STATE_OFF, is expected to be enough to stop the scan.
        bluetooth(app, BluetoothAdapter.STATE_TURNING_OFF);
        assertTrue(scanner.getActiveScans().isEmpty());

        bluetooth(app, BluetoothAdapter.STATE_ON);
        assertEquals(1, scanner.getActiveScans().size());
    }
}
