package lordania;

import android.content.Context;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.fota.service.BeaconConfClient;
import com.telmeno.naosdk.gatt.DfuService;
import com.telmeno.naosdk.gatt.DfuService1;
import com.telmeno.naosdk.gatt.DfuService2;
import com.telmeno.naosdk.gatt.DfuService3;
import com.telmeno.naosdk.gatt.DfuService4;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Firmware update of beacons through Nordic's DFU library. An Android service runs once at a time,
 * so each update gets one of the five DFU service classes that is free: up to five beacons are
 * updated at once. Progress, completion and errors go back to the conf client, which hands them to
 * the native beacon-configuration service by MAC address.
 */
public class DfuController {

    private static final String TAG = "DfuController";

    @SuppressWarnings("unchecked")
    private static final Class<? extends DfuBaseService>[] SERVICES = new Class[] {
            DfuService.class, DfuService1.class, DfuService2.class, DfuService3.class, DfuService4.class };

    /**
     * setContext must be called before registerProgressListener or updateFirmwareZip, which hand
     * the context to Nordic.
     */
    private static DfuController instance;

    private Context context;
    private BeaconConfClient confClient;

    /** Per service class (same index as SERVICES): the MAC address it updates, null when free. */
    private final String[] serviceAddresses = new String[SERVICES.length];
    /**
     * Controller of each running update, used by abortDfu; null while the slot is free.
     */
    private final DfuServiceController[] serviceControllers = new DfuServiceController[SERVICES.length];

    /**
     * Nordic reports every update here, by the address it was started with. An update that ends in
     * any way frees its service; an abort is reported to the client as an error.
     */
    private final DfuProgressListener progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            if (confClient != null)
                confClient.onDfuProgress(deviceAddress, percent);
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            Log.alwaysWarn(TAG, "DFU completed on " + deviceAddress);
            // Freed before the client is told, so an update started from its callback can take
            // this service again.
            release(deviceAddress);
            if (confClient != null)
                confClient.onDfuComplete(deviceAddress);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            Log.alwaysWarn(TAG, "DFU aborted on " + deviceAddress);
            release(deviceAddress);
            if (confClient != null)
                confClient.onDfuError(deviceAddress);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.alwaysError(TAG, "DFU error on " + deviceAddress + ": " + error + " " + message);
            release(deviceAddress);
            if (confClient != null)
                confClient.onDfuError(deviceAddress);
        }
    };

    public static synchronized DfuController getInstance() {
        if (instance == null)
            instance = new DfuController();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setConfClient(BeaconConfClient confClient) {
        this.confClient = confClient;
    }

    /** Nordic keeps one listener for all updates, so registering again replaces it with itself. */
    public void registerProgressListener() {
        DfuServiceListenerHelper.registerProgressListener(context, progressListener);
    }

    /**
     * Starts the update of the beacon at mac with the firmware zip on the first free DFU service.
     * Notifications stay off (the DFU services name no notification target) and the service runs in
     * the background of the app that asked for the update. With all five services busy the update
     * is refused and reported as an error.
     */
    public void updateFirmwareZip(String mac, String zipPath, String version) {
        Log.alwaysWarn(TAG, "updateFirmwareZip " + mac + " {" + version + "} " + zipPath);
        for (int i = 0; i < SERVICES.length; i++) {
            if (serviceAddresses[i] == null) {
                // Taken before start. Nothing checks whether mac is already updating: a second
                // call takes another service.
                serviceAddresses[i] = mac;
                serviceControllers[i] = new DfuServiceInitiator(mac)
                        .setZip(zipPath)
                        .setDisableNotification(true)
                        .setForeground(false)
                        .start(context, SERVICES[i]);
                return;
            }
        }
        Log.alwaysError(TAG, "No free DFU service for " + mac);
        if (confClient != null)
            confClient.onDfuError(mac);
    }

    /** The service frees itself when Nordic reports the abort. */
    public void abortDfu(String mac) {
        for (int i = 0; i < SERVICES.length; i++) {
            // mac must not be null here or in release.
            if (mac.equals(serviceAddresses[i])) {
                // Only asks for the abort; the slot stays taken until Nordic reports it.
                serviceControllers[i].abort();
                return;
            }
        }
        Log.alwaysWarn(TAG, "No DFU running on " + mac);
    }

    private void release(String mac) {
        for (int i = 0; i < SERVICES.length; i++) {
            // Frees every slot with this address, including one taken twice by the same mac.
            if (mac.equals(serviceAddresses[i])) {
                serviceAddresses[i] = null;
                serviceControllers[i] = null;
            }
        }
    }
}
