/*
 * Stand-in for the outside mobile-keys SDK's BLE stack (its internal scanner), which is not
 * available here. It scans with the device's own Bluetooth LE scanner; each result is handled as a
 * ScanResultTask on the SDK's executor and kept as a Reader. The readers themselves are not rebuilt.
 */
package app.background;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Records each scan result per device address, replacing the earlier result and updating one
 * Reader, and lists those readers by their latest signal strength, strongest first; the scan
 * passes no filters to Android, so every advertising device is reported, not only readers.
 */
public final class BleScanner {
    private final Executor executor;
    private final Map<String, ScanResult> latestResults = new LinkedHashMap<>();
    private final Map<String, Reader> readers = new LinkedHashMap<>();
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            executor.execute(new ScanResultTask(result, BleScanner.this));
        }
    };

    BleScanner(Executor executor) {
        this.executor = executor;
    }

    ScanSession start(Context context, ScanConfiguration scanConfiguration) {
        BluetoothLeScanner scanner = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getBluetoothLeScanner();
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(scanConfiguration.isAllowBackgroundScanning()
                        ? ScanSettings.SCAN_MODE_LOW_POWER : ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        scanner.startScan(null, settings, scanCallback);
        return new ScanSession(scanner, scanCallback, executor);
    }

    /** The readers seen, strongest signal first. */
    synchronized List<Reader> readers() {
        List<ScanResult> results = new ArrayList<>(latestResults.values());
        Collections.sort(results, ScanResultComparator.INSTANCE);
        List<Reader> sorted = new ArrayList<>();
        for (ScanResult result : results) {
            sorted.add(readers.get(result.getDevice().getAddress()));
        }
        return sorted;
    }

    static int compareScanResults(ScanResult first, ScanResult second) {
        return Integer.compare(second.getRssi(), first.getRssi());
    }

    public static final class ResultHandler {
        private ResultHandler() {
        }

        static void handleScanResult(ScanResult result, BleScanner scanner) {
            String address = result.getDevice().getAddress();
            synchronized (scanner) {
                Reader reader = scanner.readers.get(address);
                if (reader == null) {
                    reader = new Reader(address);
                    scanner.readers.put(address, reader);
                }
                reader.seen(System.currentTimeMillis(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                scanner.latestResults.put(address, result);
            }
        }
    }
}
