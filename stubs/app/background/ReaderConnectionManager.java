/*
 * Stand-in for the outside mobile-keys SDK's BLE stack (its reader connections), which is not
 * available here. Scanning, opening a reader and the connection's opening and closing run as its
 * tasks on the SDK's executor. The readers are not rebuilt: a connection carries nothing, so it
 * closes as soon as it is open, and then the caller's callback runs.
 */
package app.background;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import java.util.List;
import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;

public final class ReaderConnectionManager {
    private final Executor executor;
    private final BleScanner bleScanner;
    private ScanSession scanSession;
    private Function0 openedCallback;

    ReaderConnectionManager(Executor executor) {
        this.executor = executor;
        this.bleScanner = new BleScanner(executor);
    }

    void startScanning(Context context, ScanConfiguration scanConfiguration) {
        executor.execute(new ScanStartTask(this, context, scanConfiguration));
    }

    void stopScanning() {
        if (scanSession != null) {
            scanSession.stop();
            scanSession = null;
        }
    }

    List<Reader> listReaders() {
        return bleScanner.readers();
    }

    void open(Reader reader, OpeningType openingType, Function0 callback) {
        openedCallback = callback;
        executor.execute(new OpeningTypeTask(this, reader, openingType));
    }

    static void startScan(ReaderConnectionManager manager, Context context, ScanConfiguration scanConfiguration) {
        if (manager.scanSession == null) {
            manager.scanSession = manager.bleScanner.start(context, scanConfiguration);
        }
    }

    static void openReader(ReaderConnectionManager manager, Reader reader, OpeningType openingType) {
        manager.executor.execute(new ConnectionOpenTask(manager));
    }

    static void openConnection(ReaderConnectionManager manager) {
        manager.executor.execute(new ConnectionCloseTask(manager));
    }

    static void closeConnection(ReaderConnectionManager manager) {
        manager.executor.execute(new ReflectiveCallTask(manager, manager.openedCallback));
    }

    static void runCallback(ReaderConnectionManager manager, Function0 callback) {
        callback.invoke();
    }
}
