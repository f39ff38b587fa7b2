/*
 * Stand-in for the outside mobile-keys SDK's BLE stack (its scan dispatcher), which is not
 * available here: it ends a scan session.
 */
package app.background;

public final class ScanDispatcher {

    private ScanDispatcher() {
    }

    static void stopScan(ScanSession session) {
        session.scanner.stopScan(session.scanCallback);
    }
}
