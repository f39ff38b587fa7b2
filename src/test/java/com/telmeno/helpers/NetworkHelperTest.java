/*
 * Checks NetworkHelper's IConnectivityHelper adapter against Robolectric's shadow
 * ConnectivityManager. Online state follows the active network, and a request to turn Wi-Fi on is
 * then reported back.
 */
package com.telmeno.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telmeno.naosdk.api.IConnectivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void engineSeesTheNetworkStateAndCanTurnWifiOn() {
        // ConnectivityHelperAdapter is an inner class, so it needs a NetworkHelper instance as its
        // enclosing object.
        IConnectivityHelper connectivity = new NetworkHelper().new ConnectivityHelperAdapter(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The Wi-Fi network is available but only CONNECTING, and isOnline still returns true, so
        // the CONNECTED state is not required.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(connectivity.isOnline());
        // With no active network isOnline returns false, so a null NetworkInfo is handled.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(connectivity.isOnline());

        // turnWiFiON reports success, and isWifiON then sees Wi-Fi on.
        assertTrue(connectivity.turnWiFiON());
        assertTrue(connectivity.isWifiON());
    }
}
