package app.background;

import android.bluetooth.le.ScanResult;

/**
 * Holds one scan result and its scanner so that a later run passes both to
 * BleScanner.ResultHandler.handleScanResult on whichever thread runs it.
 */
final class ScanResultTask implements Runnable {

    private final ScanResult scanResult;

    private final BleScanner scanner;

    public ScanResultTask(ScanResult scanResult, BleScanner scanner) {
        this.scanResult = scanResult;
        this.scanner = scanner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BleScanner.ResultHandler.handleScanResult(this.scanResult, this.scanner);
    }
}
