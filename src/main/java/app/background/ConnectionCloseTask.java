/*
 * Delays ReaderConnectionManager.closeConnection for one manager until the Runnable is run, so the
 * close can be posted to another thread.
 */
package app.background;

final class ConnectionCloseTask implements Runnable {

    private final ReaderConnectionManager manager;

    public ConnectionCloseTask(ReaderConnectionManager manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReaderConnectionManager.closeConnection(this.manager);
    }
}
