/*
 * Checks RuntimeGuard's detection guards against Robolectric's process shadow. With nothing
 * suspicious installed, neither guard kills the process. With a known hook package installed, the
 * hook guard kills it, and a repeat check right afterwards does not. The tests wait or poll before
 * each check so that a kill arriving after the guard call returns is still seen. forgetKills
 * clears the recorded kills so they do not carry into the next test.
 */
package com.selbevia.origo.api.dynamicGuard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class RuntimeGuardTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void forgetKills() {
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void cleanDeviceKeepsTheProcess() throws Exception {
        RuntimeGuard guard = new RuntimeGuard(context);
        guard.invokeDebuggerDetectionGuard();
        guard.invokeHookDetectionGuard();
        // A fixed 500 ms wait: a kill arriving later than that would go unnoticed.
        Thread.sleep(500);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** An installed hook framework kills the process; a second check within 2 s is skipped. */
    @Test
    public void hookFrameworkKillsTheProcessAndChecksAreThrottled() throws Exception {
        PackageInfo xposed = new PackageInfo();
        xposed.packageName = "de.robv.android.xposed.installer";
        shadowOf(context.getPackageManager()).installPackage(xposed);
        RuntimeGuard guard = new RuntimeGuard(context);

        guard.invokeHookDetectionGuard();
        // Polls every 50 ms for at most 100 rounds, about five seconds, and stops as soon as the
        // kill is recorded.
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(50);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Clears the first kill so the next assertion sees only what the second call does. That
        // call falls inside the 2 s window and is expected to do nothing.
        ShadowProcess.clearKilledProcesses();
        guard.invokeHookDetectionGuard();
        Thread.sleep(500);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
