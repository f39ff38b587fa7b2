/*
 * Delays ReaderScanController.syncReaders for one controller until the Runnable is run, so the
 * sync can be posted to another thread.
 */
package app.background;

final class ReaderSyncTask implements Runnable {

    private final ReaderScanController controller;

    public ReaderSyncTask(ReaderScanController controller) {
        this.controller = controller;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReaderScanController.syncReaders(this.controller);
    }
}
