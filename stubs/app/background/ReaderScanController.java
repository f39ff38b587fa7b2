/*
 * Stand-in for the outside mobile-keys SDK's BLE stack (the reader scan controller that the SDK
 * hands out), which is not available here. Configuring a scan, refreshing the reader list and the
 * caller's callbacks run as its tasks on the SDK's executor.
 */
package app.background;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;

public final class ReaderScanController {
    private final Executor executor;
    private final ReaderConnectionManager connectionManager;
    private volatile List<Reader> readers = new ArrayList<>();

    public ReaderScanController(Executor executor) {
        this.executor = executor;
        this.connectionManager = new ReaderConnectionManager(executor);
    }

    public void startScanning(Context context, ScanConfiguration scanConfiguration) {
        executor.execute(new ScanConfigTask(this, context, scanConfiguration));
    }

    public void stopScanning() {
        connectionManager.stopScanning();
    }

    /** Takes the readers the scan has seen into the list, then runs the callback. */
    public void refreshReaders(Function0 callback) {
        executor.execute(new ReaderSyncTask(this));
        executor.execute(new CallbackTask(this, callback));
    }

    public List<Reader> listReaders() {
        return readers;
    }

    public void openReader(Reader reader, OpeningType openingType, Function0 callback) {
        connectionManager.open(reader, openingType, callback);
    }

    static void configureScan(ReaderScanController controller, Context context, ScanConfiguration scanConfiguration) {
        controller.connectionManager.startScanning(context, scanConfiguration);
    }

    static void syncReaders(ReaderScanController controller) {
        controller.readers = controller.connectionManager.listReaders();
    }

    static void invokeCallback(ReaderScanController controller, Function0 callback) {
        callback.invoke();
    }
}
