/*
 * Tests that LocationRequester answers every listener waiting when a GPS fix arrives, passing the
 * fix with a null error, and that after answering it takes and serves new requests the same way.
 * The listener formats answers as name, getY, getX and error, so the simulated location's 48.85
 * latitude and 2.35 longitude read "48.85,2.35".
 */
package lordania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import androidx.test.core.app.ApplicationProvider;

import com.telmeno.naosdk.api.IOSLocationRequestListener;
import com.telmeno.naosdk.api.LocationFix;
import com.telmeno.naosdk.controllers.WakeUpFixture;
import com.telmeno.naosdk.managers.NaoTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocationRequesterTest {

    private final List<String> answers = new CopyOnWriteArrayList<>();

    private IOSLocationRequestListener listener(String name) {
        return new IOSLocationRequestListener() {
            @Override
            public void onLocationResponse(LocationFix fix, String error) {
                answers.add(name + " " + fix.getY() + "," + fix.getX() + " " + error);
            }
        };
    }

    @Test
    public void everyWaitingRequestGetsTheNextFixAndTheRequesterServesAgain() throws Exception {
        WakeUpFixture.reset();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        LocationRequester requester = new LocationRequester(app);

        requester.requestLocation(listener("geofences"));
        requester.requestLocation(listener("pdbs"));
        // The fix is simulated again on each poll, so one arrives after the requester has started
        // listening, whenever that happens. Both queued requests must then be answered from that
        // same fix.
        NaoTestHost.waitFor(() -> {
            gps.simulateLocation(location);
            return answers.size() == 2;
        });
        assertEquals("[geofences 48.85,2.35 null, pdbs 48.85,2.35 null]", answers.toString());

        // The same Location object is moved to 48.86 so the third answer can be told apart from
        // the first round's fix.
        location.setLatitude(48.86);
        requester.requestLocation(listener("again"));
        NaoTestHost.waitFor(() -> {
            gps.simulateLocation(location);
            return answers.size() == 3;
        });
        assertEquals("again 48.86,2.35 null", answers.get(2));
    }
}
