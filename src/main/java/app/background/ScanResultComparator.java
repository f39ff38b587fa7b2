package app.background;

import android.bluetooth.le.ScanResult;

import java.util.Comparator;

/**
 * Comparator over BLE ScanResult objects that casts both arguments and leaves the ordering to
 * BleScanner.compareScanResults; one shared INSTANCE can be reused.
 */
final class ScanResultComparator implements Comparator {
    public static final ScanResultComparator INSTANCE = new ScanResultComparator();

    public ScanResultComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return BleScanner.compareScanResults((ScanResult) obj, (ScanResult) obj2);
    }
}
