/*
 * Robolectric tests of OrigoIpService driving the positioning engine with the "emulator" API key.
 * prepareBinding routes binds of OrigoServiceManager to a real instance, handle() builds a handle
 * that records reports, errors and revokes, and startService performs the start that the handle
 * attempted. The first test compares the delivered fixes with the replay track file and checks
 * that revoke stops both the service and further deliveries. The second test blocks the track file
 * so that the provider reports an error. The engine service is stopped after every test.
 */
package com.selbevia.origo.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;

import app.utils.KmlParser;

import com.selbevia.origo.network.location.LocationReport2;
import com.telmeno.naosdk.managers.NaoServiceManager;
import com.telmeno.naosdk.managers.NaoTestHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class OrigoIpServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<LocationReport2> reports = new ArrayList<>();
    private final List<OrigoLocationErrorCodes> errors = new ArrayList<>();
    private int revokes;

    /** Android binds OrigoServiceManager when the positioning providers start it. */
    @Before
    public void prepareBinding() {
        // Gives the secure device id a fixed value, so anything reading it during the test gets
        // the same setting on each run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Intent intent = new Intent(app, OrigoServiceManager.class);
        // create() runs onCreate. The binder from onBind is then registered, so any bindService
        // for this intent connects to this instance.
        OrigoServiceManager manager = Robolectric.buildService(OrigoServiceManager.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, OrigoServiceManager.class), manager.onBind(intent));
    }

    @After
    public void unbind() {
        NaoServiceManager.stopService();
    }

    /** The handle as OrigoMobileKeysImpl creates it; its own start of the service stops at the hidden call. */
    private OrigoLocationHandle handle(String apiKey) {
        // The revoke listener only counts calls, and revoke() is expected to call it exactly once.
        OrigoLocationHandle handle = new OrigoLocationHandle(app, apiKey, () -> revokes++);
        handle.addListener(new OrigoLocationListener() {
            @Override
            public void onResult(LocationReport2 report) {
                reports.add(report);
            }

            @Override
            public void onError(OrigoLocationErrorCodes errorCode) {
                errors.add(errorCode);
            }
        });
        return handle;
    }

    /** Android starts the service with the intent OrigoIpService.start builds (its keys are hidden). */
    private ServiceController<OrigoIpService> startService(Notification notification) {
        Intent intent = new Intent(app, OrigoIpService.class)
                .putExtra("hidden notification key", notification)
                .putExtra("hidden flag key", true);
        // create() followed by startCommand(0, 1) runs onCreate and then onStartCommand with no
        // flags and start id 1.
        return Robolectric.buildService(OrigoIpService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void serviceReportsEachFixOfTheProvidersUntilRevoked() throws Exception {
        OrigoLocationHandle handle = handle("emulator");
        Notification notification = new Notification.Builder(app, "test")
                .setSmallIcon(android.R.drawable.ic_menu_mylocation).build();

        ServiceController<OrigoIpService> service = startService(notification);
        // The service must show the very notification object from its start intent as its
        // foreground notification.
        assertSame(notification, shadowOf(service.get()).getLastForegroundNotification());
        NaoTestHost.waitFor(() -> reports.size() >= 2);

        KmlParser track = new KmlParser();
        // With the emulator key, the provider replays the track from nao.kml in the app's external
        // .nao folder. Parsing the same file gives the expected fixes, which are compared to 1e-9
        // degrees.
        assertTrue(track.parseFile(new File(app.getExternalFilesDir(".nao"), "nao.kml").getAbsolutePath()));
        Location first = track.getLocation(0);
        assertEquals(first.getLatitude(), reports.get(0).getLatitude(), 1e-9);
        assertEquals(first.getLongitude(), reports.get(0).getLongitude(), 1e-9);
        assertEquals(track.getLocation(1).getLatitude(), reports.get(1).getLatitude(), 1e-9);
        // the only error is the start that stopped at the hidden call
        assertEquals(Collections.singletonList(OrigoLocationErrorCodes.POSITIONING_START_FAILED), errors);

        handle.revoke();
        assertEquals(1, revokes);
        // revoke() must request a stop of OrigoIpService, which the shadow application records as
        // the next stopped service.
        assertEquals(new ComponentName(app, OrigoIpService.class), shadowOf(app).getNextStoppedService().getComponent());
        service.destroy();
        int delivered = reports.size();
        // Gives engine threads real time to post anything still pending, then runs it on the main
        // looper. The report count must not grow after revoke and destroy.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(delivered, reports.size());
    }

    @Test
    public void providerErrorsReachTheListeners() throws Exception {
        // the replay file cannot be written nor read: the emulated location provider fails
        assertTrue(new File(app.getExternalFilesDir(".nao"), "nao.kml").mkdirs());
        OrigoLocationHandle handle = handle("emulator");

        ServiceController<OrigoIpService> service = startService(new Notification());
        // Waits for more than one error. The start failure is already in the list from
        // addListener, so this waits for the provider's own error.
        NaoTestHost.waitFor(() -> errors.size() > 1);

        // The order is fixed: POSITIONING_START_FAILED is added synchronously inside handle()
        // before the service starts, and POSITIONING_ERROR comes from the provider afterwards.
        assertEquals(List.of(OrigoLocationErrorCodes.POSITIONING_START_FAILED, OrigoLocationErrorCodes.POSITIONING_ERROR), errors);
        assertTrue(reports.isEmpty());
        handle.revoke();
        service.destroy();
    }
}
