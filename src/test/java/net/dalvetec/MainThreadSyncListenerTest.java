/*
 * Tests that MainThreadSyncListener, called from a worker thread, holds the engine's sync results
 * until the main looper runs. It then hands them to the app's NAOSyncListener on the main thread,
 * in call order.
 */
package net.dalvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSyncListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainThreadSyncListenerTest {

    @Test
    public void engineResultsReachTheAppListenerOnTheMainThread() throws Exception {
        List<String> calls = new ArrayList<>();
        MainThreadSyncListener listener = new MainThreadSyncListener(RuntimeEnvironment.getApplication(), "key",
                new NAOSyncListener() {
                    @Override
                    public void onSynchronizationSuccess() {
                        calls.add("success main=" + (Looper.myLooper() == Looper.getMainLooper()));
                    }

                    @Override
                    public void onSynchronizationFailure(NAOERRORCODE errorCode, String message) {
                        calls.add(errorCode + " " + message);
                    }
                });

        Thread engine = new Thread(() -> {
            listener.onSyncSuccess();
            listener.onSyncFailure(NAOERRORCODE.GENERIC_ERROR, "no site");
        });
        engine.start();
        engine.join();
        // The worker has finished both calls, yet nothing has reached the app listener: the
        // results were posted rather than delivered on the calling thread.
        assertTrue(calls.isEmpty());

        // Running the main looper's queue delivers them, and the success callback records that it
        // ran on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("success main=true", "GENERIC_ERROR no site"), calls);
    }
}
