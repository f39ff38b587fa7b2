package app.background;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

/**
 * Holds a manager, a context and a scan configuration so that a later run calls
 * ReaderConnectionManager.startScan with all three, letting the scan start be posted to another
 * thread.
 */
final class ScanStartTask implements Runnable {

    private final ReaderConnectionManager manager;

    private final Context context;

    private final ScanConfiguration scanConfiguration;

    public ScanStartTask(ReaderConnectionManager manager, Context context, ScanConfiguration scanConfiguration) {
        this.manager = manager;
        this.context = context;
        this.scanConfiguration = scanConfiguration;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReaderConnectionManager.startScan(this.manager, this.context, this.scanConfiguration);
    }
}
