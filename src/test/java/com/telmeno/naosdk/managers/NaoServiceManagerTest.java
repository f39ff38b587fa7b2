/*
 * Tests NaoServiceManager through the NaoTestHost binding. It checks that binding builds the
 * engine context and stores the host class name in preferences, and that stopService clears it. It
 * checks that a device shutdown broadcast stops both the engine's clients and the binding. It also
 * checks that a wake lock is taken only with the WAKE_LOCK permission and a declared
 * AndroidGeofencingService. Each test starts from a connected host, which the rule unbinds
 * afterwards.
 */
package com.telmeno.naosdk.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.telmeno.helpers.PrefHelper;
import com.telmeno.naosdk.api.RecordingEngine;

import navservice.LocationServiceProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class NaoServiceManagerTest {

    @Rule
    public final NaoTestHost host = new NaoTestHost();

    /**
     * Robolectric's application for the running test, shared by the host binding and the checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bind() throws Exception {
        // Binds and waits for the connection, so getService is set when each test starts.
        NaoTestHost.start();
    }

    @Test
    public void bindingBuildsTheEngineContextAndStopUnbinds() {
        NaoContext naoContext = NaoServiceManager.getService().getNaoContext();

        assertNotNull(naoContext.serviceManager);
        assertNotNull(naoContext.locationEngine);
        assertNotNull(naoContext.crossAppManager);
        // The bound host's class name is stored under PREF_SERVICE_NAME.
        assertEquals(NaoTestHost.Service.class.getName(), PrefHelper.get(app, PrefHelper.PREF_SERVICE_NAME, (String) null));

        NaoServiceManager.stopService();
        assertNull(NaoServiceManager.getService());
    }

    @Test
    public void deviceShutdownStopsTheEngineAndTheBinding() throws Exception {
        // Replaces the engine behind the connected host, keeping the root directory of the one it
        // replaces.
        RecordingEngine engine = RecordingEngine.install();
        new LocationServiceProvider(app, NaoTestHost.Service.class, "site-key", null, null).start();
        // Starting the provider registers a service client with the engine, which
        // hasServiceClients then reports.
        assertTrue(engine.hasServiceClients(""));

        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        // The broadcast is delivered on the main looper, which waitFor idles until the binding is
        // gone.
        NaoTestHost.waitFor(() -> NaoServiceManager.getService() == null);

        assertNull(NaoServiceManager.getService());
        assertFalse(engine.hasServiceClients(""));
    }

    @Test
    public void wakeLockNeedsThePermissionAndTheGeofencingService() {
        // With the permission denied no lock is created, so the latest wake lock stays null.
        shadowOf(app).denyPermissions("android.permission.WAKE_LOCK");
        NaoServiceManager.acquireWakeLock(app);
        assertNull(ShadowPowerManager.getLatestWakeLock());

        shadowOf(app).grantPermissions("android.permission.WAKE_LOCK");
        // With the permission granted, declaring AndroidGeofencingService in the package manager
        // is what lets the lock be taken.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(
                new ComponentName(app, "com.telmeno.naosdk.controllers.AndroidGeofencingService"));
        NaoServiceManager.acquireWakeLock(app);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        NaoServiceManager.releaseWakeLock();
        // The shadow keeps the latest lock object, so the same lock is shown as released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
