/*
 * Stand-in for the outside mobile-keys SDK's readback of lock data, which is not available here.
 * A scheduled readback runs as a LockSyncTask on the SDK's executor. The readers and the issuing
 * server are not rebuilt, so there is no lock data to collect or send; the sync ends at once and
 * its callback runs.
 */
package app.background;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;

public final class LockSyncManager {
    private final Executor executor;
    private final Function0 syncedCallback;

    public LockSyncManager(Executor executor, Function0 syncedCallback) {
        this.executor = executor;
        this.syncedCallback = syncedCallback;
    }

    public void schedule() {
        executor.execute(new LockSyncTask(this));
    }

    static void syncLocks(LockSyncManager manager) {
        manager.executor.execute(new CallbackDispatchTask(manager.syncedCallback));
    }
}
