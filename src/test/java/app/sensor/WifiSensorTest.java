/*
 * Robolectric tests that build a WifiSensor on the shadow application and check what it leaves in
 * the shadow WifiManager and TelephonyManager. They cover Wi-Fi turned back on after a data-stall
 * reset, a saved network disabled and then re-enabled by the optimisation switch, a stronger
 * access point of the connected SSID being found, and the data-state listener being removed on
 * quit. Every test assigns the sensor field, which the @After method quits.
 */
package app.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** What the Wi-Fi sensor does to the phone's Wi-Fi when it optimises scanning or roams. */
@RunWith(RobolectricTestRunner.class)
public class WifiSensorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = app.getSystemService(WifiManager.class);
    private WifiSensor sensor;

    @After
    public void endSensorThread() {
        // Runs after every test, so each test must assign sensor. In
        // quitStopsListeningToTheDataState quit therefore runs twice, and the second call must not
        // throw.
        sensor.quit();
    }

    @Test
    public void dataStallResetTurnsWifiBackOn() {
        sensor = new WifiSensor(app, null, true);

        sensor.resetOnDataStall();

        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void optimizationOffEnablesTheSavedNetworksAgain() {
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"home\"";
        int id = wifi.addNetwork(home);
        wifi.enableNetwork(id, false);
        sensor = new WifiSensor(app, null, false);

        sensor.setOptimization(true);
        // Turning optimisation on disables the network that was enabled just before.
        assertFalse(shadowOf(wifi).isNetworkEnabled(id));
        sensor.setOptimization(false);

        assertTrue(shadowOf(wifi).isNetworkEnabled(id));
        // The count of saved networks stays at 1, so re-enabling neither removes the configuration
        // nor adds a copy.
        assertEquals(1, wifi.getConfiguredNetworks().size());
    }

    @Test
    public void aStrongerAccessPointOfTheConnectedNetworkIsFound() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setRssi(-80);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult stronger = new ScanResult();
        stronger.SSID = "home";
        stronger.BSSID = "66:77:88:99:aa:bb";
        // Same SSID as the connection but another BSSID, at -60 dBm against the connected -80 dBm:
        // 20 dB stronger.
        stronger.level = -60;
        shadowOf(wifi).setScanResults(List.of(stronger));
        sensor = new WifiSensor(app, null, false);

        // hasBetterAccessPoint is private, so the test reaches it by reflection, and invoke
        // returns its result boxed as a Boolean.
        Method hasBetterAccessPoint = WifiSensor.class.getDeclaredMethod("hasBetterAccessPoint");
        hasBetterAccessPoint.setAccessible(true);
        assertTrue((Boolean) hasBetterAccessPoint.invoke(sensor));
    }

    @Test
    public void quitStopsListeningToTheDataState() {
        sensor = new WifiSensor(app, null, true);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // With the third constructor argument true, the sensor is already registered for
        // data-connection-state changes when the constructor returns.
        assertEquals(PhoneStateListener.LISTEN_DATA_CONNECTION_STATE, shadowOf(telephony).getEventFlags());

        sensor.quit();

        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony).getEventFlags());
    }
}
