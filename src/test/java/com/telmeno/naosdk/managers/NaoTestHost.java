package com.telmeno.naosdk.managers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's side of the engine host for the tests: its NaoServiceManager subclass, created and
 * bound the way Android does it when NaoServiceManager.startService binds it. As a rule, it
 * prepares that binding before each test and unbinds after it.
 */
public final class NaoTestHost extends ExternalResource {

    /**
     * An empty subclass that gives the tests a concrete service class to bind and start.
     */
    public static class Service extends NaoServiceManager {
    }

    @Override
    protected void before() {
        prepareBinding();
    }

    @Override
    protected void after() {
        // Unbinds after each test, so the static binding does not carry over into the next one.
        NaoServiceManager.stopService();
    }

    /** A new process: no host left bound by an earlier test (the binding is static). */
    public static void reset() {
        // These strings must match the static field names in NaoServiceManager. ReflectionHelpers
        // fails if a field is renamed.
        ReflectionHelpers.setStaticField(NaoServiceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(NaoServiceManager.class, "bound", false);
    }

    /**
     * The next bind to Service connects to a created Service and the binder of its onBind. The
     * device gets an ANDROID_ID, which a real device always has (the engine is given its end).
     */
    public static void prepareBinding() {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Intent intent = new Intent(app, Service.class);
        // The service is created before onBind is called, just as Android creates a service before
        // binding it.
        Service service = Robolectric.buildService(Service.class, intent).create().get();
        // From now on, Robolectric answers a bindService for this intent with this binder. It must
        // be set up before start or before a provider binds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, Service.class), service.onBind(intent));
    }

    /** Binds Service as the app does and returns it once connected. */
    public static NaoServiceManager start() throws InterruptedException {
        NaoServiceManager.startService(RuntimeEnvironment.getApplication(), Service.class);
        return connected();
    }

    /** The host, once the bind that start or a provider asked for has connected. */
    public static NaoServiceManager connected() throws InterruptedException {
        waitFor(() -> NaoServiceManager.getService() != null);
        return NaoServiceManager.getService();
    }

    /**
     * Runs the main looper until done holds, for at most ten seconds (replays, engine and sensor
     * threads run on their own timers), and asserts that it holds.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time because the other threads run on real time, not on the
        // paused looper.
        long end = System.currentTimeMillis() + 10000;
        // Runs the main looper once first, so work posted before the call counts at the first
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final assert makes a timeout fail the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }
}
