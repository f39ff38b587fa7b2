/*
 * Adds main-thread checks and UI posting to the daemon-thread factory. postToUIThread queues each
 * function on a Handler bound to the main looper, so it runs on the UI thread.
 */
package app.utils;

import android.os.Handler;
import android.os.Looper;

import com.telmeno.naosdk.api.ThreadFunc;

public class MainLooperThreadFactory extends BaseThreadFactory {

    private static Looper mainLooper = Looper.getMainLooper();
    private Handler handler = new Handler(mainLooper);

    @Override
    public boolean isMainThread() {
        return Looper.myLooper() == mainLooper;
    }

    @Override
    public void postToUIThread(final ThreadFunc func) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                func.run();
            }
        });
    }

}
