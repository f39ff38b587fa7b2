/*
 * Plays a device boot after wake-up was enabled and the phone was marked inside the site's area,
 * then checks how boot handling reacts with location on and with location off. In both cases the
 * inside-geofence check reads false after boot. Only with location on is a background scan active
 * afterwards.
 */
package com.telmeno.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.telmeno.helpers.PrefHelper;
import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.controllers.AndroidGeofencingService;
import com.telmeno.naosdk.controllers.WakeUpFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

@RunWith(RobolectricTestRunner.class)
public class RegisterGeofenceGPSReceiverTest {

    private Application app;
    private ShadowBluetoothLeScanner scanner;

    /** Wake-up was on and the phone was in the site's area; the device then restarted. */
    @Before
    public void setUp() {
        WakeUpFixture.reset();
        app = ApplicationProvider.getApplicationContext();
        NAOServicesConfig.enableOnSiteWakeUp(app, "site-key", WakeUpFixture.RecordingNotifier.class, null);
        // Marks the phone as inside the area, which is the state the boot is expected to clear.
        PrefHelper.put(app, PrefHelper.PREF_INSIDE_GEOFENCE_AREA, true);
        scanner = WakeUpFixture.bluetoothOn(app);
    }

    private void boot() {
        // The test sends ACTION_BOOT_COMPLETED itself, and receivers run when the looper is idled.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootWithLocationOnRearmsTheWakeUp() {
        boot();

        assertFalse(AndroidGeofencingService.isInsideOSGeofence(app));
        // One active scan shows that wake-up was set up again after the area flag was cleared.
        assertEquals(1, scanner.getActiveScans().size());
    }

    @Test
    public void bootWithLocationOffOnlyClearsTheAreaFlag() {
        // Location is turned off in the shadow LocationManager before the boot.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);

        boot();

        assertFalse(AndroidGeofencingService.isInsideOSGeofence(app));
        // No scan is started while location is off.
        assertTrue(scanner.getActiveScans().isEmpty());
    }
}
