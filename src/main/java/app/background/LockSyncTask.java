/*
 * Runnable that calls LockSyncManager.syncLocks on the manager it holds, once each time it runs.
 */
package app.background;

final class LockSyncTask implements Runnable {

    private final LockSyncManager manager;

    public LockSyncTask(LockSyncManager manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LockSyncManager.syncLocks(this.manager);
    }
}
