package app.background;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

/**
 * Holds a controller, a context and a scan configuration so that a later run calls
 * ReaderScanController.configureScan with all three, letting the caller queue the setup on another
 * thread.
 */
final class ScanConfigTask implements Runnable {

    private final ReaderScanController controller;

    private final Context context;

    private final ScanConfiguration scanConfiguration;

    public ScanConfigTask(ReaderScanController controller, Context context, ScanConfiguration scanConfiguration) {
        this.controller = controller;
        this.context = context;
        this.scanConfiguration = scanConfiguration;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReaderScanController.configureScan(this.controller, this.context, this.scanConfiguration);
    }
}
