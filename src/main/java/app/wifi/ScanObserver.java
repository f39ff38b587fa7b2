/*
 * Implementers are notified per ScanResult, on scan start, stop and failure, and when a batch is
 * ready.
 */
package app.wifi;

import android.bluetooth.le.ScanResult;

/**
 * Receives BLE scan events.
 */
public interface ScanObserver {
    void onScanResult2(ScanResult sr);

    void onScanStopped();

    void onScanStarted();

    void onScanFailed2();

    void onBatchReady();
}
