/*
 * Delays ReaderConnectionManager.openConnection for one manager until the Runnable is run, so the
 * open can be posted to another thread.
 */
package app.background;

final class ConnectionOpenTask implements Runnable {

    private final ReaderConnectionManager manager;

    public ConnectionOpenTask(ReaderConnectionManager manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReaderConnectionManager.openConnection(this.manager);
    }
}
