/*
 * Writes engine settings through PrefHelper's IPrefHelper adapter and reads them back both through
 * the adapter and through PrefHelper's static getters. It also checks that a value stored with
 * putSecure reads back as stored.
 */
package com.telmeno.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telmeno.naosdk.api.IPrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void engineSettingsGoThroughTheAdapterIntoTheSdkPreferences() {
        // PrefHelperAdapter is an inner class and needs a PrefHelper instance to be built.
        IPrefHelper prefs = new PrefHelper().new PrefHelperAdapter(app);

        // The boolean is stored under a section name and a key, so reading KEY2 from the same
        // section gives the false default.
        prefs.setPreferenceBoolForKey("auto_pdbs_synchro", "KEY1", true);
        prefs.setPreferenceDouble("ratio", 2.5);

        assertTrue(PrefHelper.get(app, "auto_pdbs_synchro", "KEY1", false));
        assertFalse(PrefHelper.get(app, "auto_pdbs_synchro", "KEY2", false));
        assertEquals(2.5, prefs.getPreferenceDouble("ratio", 0.0), 0.0);
        // A missing double key returns the caller's default, here -1.5.
        assertEquals(-1.5, prefs.getPreferenceDouble("missing", -1.5), 0.0);
        // This shows the doubles land in the shared preferences file of that name, opened with
        // mode 0 (private).
        assertTrue(app.getSharedPreferences("app.dalvario.dev.nao_preferences", 0).contains("ratio"));
    }

    @Test
    public void secureValuesStayReadableWithoutTheEngineCipher() {
        PrefHelper.putSecure(app, PrefHelper.PREF_APP_KEY, "site-key");

        // getSecure returns the plain text that putSecure was given.
        assertEquals("site-key", PrefHelper.getSecure(app, PrefHelper.PREF_APP_KEY, null));
    }
}
