/*
 * Tests GeofenceManager's registration path under Robolectric. A site list is handed to the
 * platform geofencing client with a broadcast PendingIntent, and a transition sent through that
 * intent ends up as a start of AndroidGeofencingService carrying the event and the geofence names.
 * Each test builds its manager through manager(), which routes every register status into the
 * shared statuses list. An empty list must fail with a status and leave no PendingIntent behind.
 */
package lordania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.location.Geofence;
import com.telmeno.naosdk.api.GeofenceOS;
import com.telmeno.naosdk.api.external.TNAOWAKEUP_REGISTER_STATUS;
import com.telmeno.naosdk.controllers.AndroidGeofencingService;
import com.telmeno.naosdk.controllers.WakeUpFixture;
import com.telmeno.naosdk.managers.NaoTestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GeofenceManagerTest {

    private static final String TRANSITION = "android.intent.action.event_new_geofence_transition";

    private Application app;
    /**
     * Copy-on-write because the status listener may add to it from another thread while the test
     * thread polls it inside waitFor.
     */
    private final List<TNAOWAKEUP_REGISTER_STATUS> statuses = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Reset before each test so fixture state from a previous test does not carry over.
        WakeUpFixture.reset();
        app = ApplicationProvider.getApplicationContext();
    }

    private GeofenceManager manager() {
        GeofenceManager manager = new GeofenceManager(app);
        manager.setStatusListener((status, message) -> statuses.add(status));
        return manager;
    }

    private static ArrayList<GeofenceOS> site() {
        return new ArrayList<>(Arrays.asList(new GeofenceOS("lobby", 48.85, 2.35, 150f, 600000)));
    }

    @Test
    public void siteGeofencesGoToPlayServicesWithAnIntentItCanFillIn() throws Exception {
        // Robolectric starts with no permissions granted, so both location permissions are granted
        // before the manager registers anything.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        manager().registerGPSGeofences(site(), "geofences_provider");
        // Play services answers (not installed here: a registration error).
        NaoTestHost.waitFor(() -> !statuses.isEmpty());

        // FLAG_NO_CREATE returns an existing matching broadcast or null, so this only finds one
        // the manager itself created with request code 0, this action and this package. The
        // registration error does not remove it.
        PendingIntent transitions = PendingIntent.getBroadcast(app, 0, new Intent(TRANSITION).setPackage(app.getPackageName()),
                PendingIntent.FLAG_NO_CREATE);
        assertNotNull(transitions);
        // The fixture's intent is the fill-in, carrying an ENTER transition for "lobby" through
        // the pending broadcast. The main looper is then idled so the receiver runs.
        transitions.send(app, 0, WakeUpFixture.playServicesTransition(Geofence.GEOFENCE_TRANSITION_ENTER, "lobby"));
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver turns the transition into a service start whose extras hold event "enter"
        // and a geofences list with just the triggered id.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AndroidGeofencingService.class.getName(), started.getComponent().getClassName());
        assertEquals("enter", started.getStringExtra("event"));
        assertEquals(Arrays.asList("lobby"), started.getStringArrayListExtra("geofences"));
    }

    @Test
    public void emptyGeofenceListIsAnErrorAndRegistersNothing() {
        manager().registerGPSGeofences(new ArrayList<>(), "geofences_provider");
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one status, REGISTER_ERROR, is expected. Idling the main looper above first lets
        // a posted status arrive.
        assertEquals(Arrays.asList(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR), statuses);
        assertNull(PendingIntent.getBroadcast(app, 0, new Intent(TRANSITION).setPackage(app.getPackageName()),
                PendingIntent.FLAG_NO_CREATE));
    }
}
