/*
 * Checks how AndroidDeviceInfo derives the name, the id and the OS version from a shadowed model
 * and ANDROID_ID.
 */
package app.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.telmeno.naosdk.api.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AndroidDeviceInfoTest {

    @Test
    public void getDeviceInfo_describesTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("Pixel 7a (5G)");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        DeviceInfo info = AndroidDeviceInfo.getDeviceInfo(app);

        // Spaces and parentheses each become a hyphen, so "Pixel 7a (5G)" gives "Pixel-7a--5G-";
        // the id keeps the last four characters of ANDROID_ID.
        assertEquals("Pixel-7a--5G-", info.getDeviceName());
        assertEquals("549c", info.getDeviceIMEI());
        // There is no separator between "Android" and the release.
        assertEquals("Android" + Build.VERSION.RELEASE, info.getOsVersion());
    }
}
