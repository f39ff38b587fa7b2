package com.telmeno.naosdk.managers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's side of the engine host for the tests: its NaoServiceManager subclass, created and
 * bound the way Android does it when NaoServiceManager.startService binds it.
 */
public final class NaoTestHost {

    public static class Service extends NaoServiceManager {
    }

    /**
     * The next bind to Service connects to a created Service and the binder of its onBind. The
     * device gets an ANDROID_ID, which a real device always has (the engine is given its end).
     */
    public static void prepareBinding() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Intent intent = new Intent(app, Service.class);
        Service service = Robolectric.buildService(Service.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, Service.class), service.onBind(intent));
    }

    /** Runs the main looper until done, for at most ten seconds (the replays run on timers). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private NaoTestHost() {
    }
}
