/*
 * Sends geofence transitions shaped like Play services broadcasts, then runs each recorded service
 * start through one AndroidGeofencingService. It then checks the inside-geofence flag and the
 * events the app's notifier receives. The first test walks enter, dwell and exit on an ordinary
 * fence. The second exits the fence named sites_metacircle with fine location granted and an
 * engine bound, and checks that a location fix goes to the engine instead of an app event.
 * NaoTestHost wraps every test as a rule, and wake-up is enabled for site-key before each test.
 */
package com.telmeno.models;

import static com.telmeno.naosdk.controllers.WakeUpFixture.RecordingNotifier.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.location.Geofence;
import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.controllers.AndroidGeofencingService;
import com.telmeno.naosdk.controllers.WakeUpFixture;
import com.telmeno.naosdk.managers.NaoTestHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTransitionReceiverTest {

    @Rule
    public final NaoTestHost host = new NaoTestHost();

    private Application app;

    @Before
    public void setUp() {
        WakeUpFixture.reset();
        app = ApplicationProvider.getApplicationContext();
        NAOServicesConfig.enableOnSiteWakeUp(app, "site-key", WakeUpFixture.RecordingNotifier.class, null);
    }

    /** Play services sends the transition; each service start the receiver makes is then run. */
    private AndroidGeofencingService transition(int transition, String... geofences) {
        // Sets the action on the Play services intent and limits delivery to this app's package,
        // then idles the looper so the receiver runs.
        app.sendBroadcast(WakeUpFixture.playServicesTransition(transition, geofences)
                .setAction("android.intent.action.event_new_geofence_transition").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // One created service handles every start, so state it keeps between starts carries over
        // as it would in a running service.
        ServiceController<AndroidGeofencingService> service = Robolectric.buildService(AndroidGeofencingService.class).create();
        // Drains the recorded starts; getNextStartedService returns null once none are left.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
            service.withIntent(started).startCommand(0, 0);
        return service.get();
    }

    @Test
    public void enteringAndLeavingTheSiteAreaTellsTheApp() {
        AndroidGeofencingService service = transition(Geofence.GEOFENCE_TRANSITION_ENTER, "lobby");
        assertTrue(AndroidGeofencingService.isInsideOSGeofence(app));
        // The service stops itself after handling the enter transition.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A dwell transition adds no event, so the list still holds only enterGPS.
        transition(Geofence.GEOFENCE_TRANSITION_DWELL, "lobby");
        assertEquals(Collections.singletonList("enterGPS"), events);

        transition(Geofence.GEOFENCE_TRANSITION_EXIT, "lobby");
        assertFalse(AndroidGeofencingService.isInsideOSGeofence(app));
        assertEquals(Arrays.asList("enterGPS", "exitGPS"), events);
    }

    @Test
    public void leavingTheSitesMetacircleSendsAFixToTheEngine() throws Exception {
        // Fine location is granted before the engine is bound and the exit is sent.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // bindEngine returns a recording cross-app manager whose locationResponses list collects
        // what is sent to the engine.
        WakeUpFixture.RecordingCrossAppManager engine = WakeUpFixture.bindEngine(app);

        transition(Geofence.GEOFENCE_TRANSITION_EXIT, "sites_metacircle");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
        // The fix is simulated again on each poll until the engine has recorded a response, so it
        // works whenever the location request gets registered.
        NaoTestHost.waitFor(() -> {
            locationManager.simulateLocation(fix);
            return !engine.locationResponses.isEmpty();
        });

        // The expected text is sites, then the fix's latitude and longitude, then the site key.
        assertEquals("sites 48.85,2.35 site-key", engine.locationResponses.get(0));
        // The metacircle exit reports no exitGPS or other event to the app.
        assertTrue(events.isEmpty());
    }
}
