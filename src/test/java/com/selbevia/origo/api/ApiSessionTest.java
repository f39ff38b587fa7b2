/*
 * Drives ApiSession with screen broadcasts. ACTION_USER_PRESENT makes the session active.
 * ACTION_SCREEN_OFF ends it and calls the constructor's callback once. release leaves it inactive.
 * The main Looper is idled after each broadcast so the receiver has run before the checks.
 */
package com.selbevia.origo.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiSessionTest {

    @Test
    public void userPresenceStartsTheSessionAndScreenOffEndsItAndReachesTheCallbacks() {
        Context context = ApplicationProvider.getApplicationContext();
        // A one-element array lets the screen-off lambda count its calls.
        int[] screenOffs = {0};
        ApiSession session = new ApiSession(() -> screenOffs[0]++, context);

        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(getMainLooper()).idle();
        assertTrue(session.isSessionActive());

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertFalse(session.isSessionActive());
        assertEquals(1, screenOffs[0]);

        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(getMainLooper()).idle();
        // Called while a session is active again, so this checks that release itself ends the
        // session.
        session.release();
        assertFalse(session.isSessionActive());
    }
}
