/*
 * Runs each SDK thread function on its own named daemon thread, so these threads never keep the
 * JVM alive. Subclasses may adjust the thread in onThreadCreated, which runs just before start.
 */
package app.utils;

import com.telmeno.naosdk.api.IPlatformThreadFactory;
import com.telmeno.naosdk.api.ThreadFunc;

public abstract class BaseThreadFactory extends IPlatformThreadFactory {

    @Override
    public void createThread(final String name, final ThreadFunc func) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                func.run();
            }
        }, name);
        thread.setDaemon(true);
        onThreadCreated(thread);
        thread.start();

    }

    protected void onThreadCreated(Thread thread) {
    }
}
