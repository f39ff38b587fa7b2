/*
 * Stand-in for the outside mobile-keys SDK's BLE stack (one running scan), which is not available
 * here. Stopping it runs a ScanStopTask on the SDK's executor.
 */
package app.background;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;

import java.util.concurrent.Executor;

public final class ScanSession {
    final BluetoothLeScanner scanner;
    final ScanCallback scanCallback;
    private final Executor executor;

    ScanSession(BluetoothLeScanner scanner, ScanCallback scanCallback, Executor executor) {
        this.scanner = scanner;
        this.scanCallback = scanCallback;
        this.executor = executor;
    }

    void stop() {
        executor.execute(new ScanStopTask(this));
    }
}
