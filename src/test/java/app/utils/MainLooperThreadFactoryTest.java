/*
 * Checks the two ways MainLooperThreadFactory runs a ThreadFunc. createThread runs it on a new
 * daemon thread with the given name, away from the main thread. postToUIThread queues it on the
 * main Looper, so it runs only once that Looper is drained.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telmeno.naosdk.api.ThreadFunc;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainLooperThreadFactoryTest {

    private final MainLooperThreadFactory factory = new MainLooperThreadFactory();

    @Test
    public void createThread_runsTheEngineFunctionOnANamedDaemonThread() throws Exception {
        // The future carries the worker's thread name, daemon flag and main-thread answer back to
        // the test thread. get waits at most five seconds for it.
        CompletableFuture<String> ran = new CompletableFuture<>();
        factory.createThread("engine-worker", new ThreadFunc() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                ran.complete(thread.getName() + " daemon=" + thread.isDaemon() + " main=" + factory.isMainThread());
            }
        });

        assertEquals("engine-worker daemon=true main=false", ran.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void postToUIThread_runsLaterOnTheMainThread() {
        boolean[] ranOnMain = new boolean[1];
        factory.postToUIThread(new ThreadFunc() {
            @Override
            public void run() {
                ranOnMain[0] = factory.isMainThread();
            }
        });
        // Still false: the posted function has not run yet, because the main Looper runs queued
        // work only when it is idled below.
        assertFalse(ranOnMain[0]);

        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ranOnMain[0]);
    }
}
