/*
 * Runnable that passes its ScanSession to ScanDispatcher.stopScan, once each time it runs.
 */
package app.background;

final class ScanStopTask implements Runnable {

    private final ScanSession session;

    public ScanStopTask(ScanSession session) {
        this.session = session;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScanDispatcher.stopScan(this.session);
    }
}
