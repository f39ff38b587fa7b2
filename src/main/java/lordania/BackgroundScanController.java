package lordania;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.wifi.ScanObserver;

import com.telmeno.helpers.Log;
import com.telmeno.helpers.PrefHelper;
import com.telmeno.helpers.ServiceHelper;
import com.telmeno.models.BackgroundScanReceiver;
import com.telmeno.naosdk.api.external.NAOWakeUpNotifier;
import com.telmeno.naosdk.controllers.AndroidCoverageService;
import com.telmeno.naosdk.controllers.WakeUpReceiver;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's wake-up controller. It keeps the wake-up listeners (weakly) and the app's wake-up
 * notifier (created from the class name stored under "[naosdk]wake_up_notifier"), runs the BLE
 * background scan whose iBeacon batches the system hands to WakeUpReceiver (API > 30) or
 * BackgroundScanReceiver, keeps the inside-beacon-region flag, and starts and stops the coverage
 * check service.
 */
public class BackgroundScanController {

    private static final String logTag = "BackgroundScanController";
    private static final String ACTION_SCAN_RESULT = "background_scan_result";
    /**
     * Static, so every controller instance shares the list. Weak, so a listener the app drops can
     * be collected without being removed. Copy-on-write lets removeIf run while another thread
     * iterates.
     */
    private static final List<WeakReference<ScanObserver>> wakeUpListeners = new CopyOnWriteArrayList<>();
    /**
     * Shared by all instances; replaced only when the stored class name changes.
     */
    private static NAOWakeUpNotifier wakeUpNotifier;

    private final Context context;

    public BackgroundScanController(Context context) {
        // The application context, so a controller kept around holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The listeners still alive; collected ones are dropped first.
     */
    public static List<WeakReference<ScanObserver>> getWakeUpListeners() {
        // Cleared references are pruned on each read, so isWakeUpEnabled counts only live
        // listeners.
        wakeUpListeners.removeIf(ref -> ref.get() == null);
        return wakeUpListeners;
    }

    /**
     * The app's notifier, or null when none is stored or its class can't be created. One instance
     * is kept per stored class name.
     */
    public static NAOWakeUpNotifier getWakeUpNotifier(Context context) {
        String className = PrefHelper.get(context, PrefHelper.PREF_WAKE_UP_NOTIFIER_NAME, (String) null);
        if (className == null)
            return null;
        // The cached instance is reused while its class name matches the stored one.
        if (wakeUpNotifier == null || !wakeUpNotifier.getClass().getName().equals(className)) {
            try {
                // Any failure (unknown class, wrong type, inaccessible or throwing constructor) is
                // caught below.
                wakeUpNotifier = (NAOWakeUpNotifier) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log.alwaysWarn(logTag, "Can't create the wake-up notifier " + className + ": " + e);
                // The earlier cached notifier stays in the field, yet null is returned.
                return null;
            }
        }
        return wakeUpNotifier;
    }

    public static boolean isInsideBeaconRegion(Context context) {
        // In preferences, so the flag outlives the process; false until set.
        return PrefHelper.get(context, PrefHelper.PREF_INSIDE_MONITORING_REGION, false);
    }

    public static void setInsideBeaconRegion(Context context, boolean inside) {
        PrefHelper.put(context, PrefHelper.PREF_INSIDE_MONITORING_REGION, inside);
    }

    /**
     * Wake-up is on while the app has a notifier stored or listeners registered.
     */
    public boolean isWakeUpEnabled() {
        // Either condition keeps the scan running when a listener is removed.
        return PrefHelper.get(context, PrefHelper.PREF_WAKE_UP_NOTIFIER_NAME, (String) null) != null
                || !getWakeUpListeners().isEmpty();
    }

    /**
     * Registers the listener (if any) and (re)starts the background scan.
     */
    public void addWakeUpListener(ScanObserver listener) {
        // A null listener only restarts the scan. The same listener added twice is held twice.
        if (listener != null)
            wakeUpListeners.add(new WeakReference<>(listener));
        startBackgroundScan();
    }

    /**
     * Unregisters the listener (if any). The scan stops when stopScan is set or wake-up is off.
     */
    public void removeWakeUpListener(ScanObserver listener, boolean stopScan) {
        if (listener != null)
            wakeUpListeners.removeIf(ref -> ref.get() == null || ref.get() == listener);
        // Runs after the removal, so removing the last listener stops the scan when no notifier is
        // stored.
        if (stopScan || !isWakeUpEnabled())
            stopBackgroundScan();
    }

    public static void startAndroidCoverageService(Context context, boolean checkExit) {
        ServiceHelper.startServiceWithSdkVersion(context, coverageIntent(context, checkExit));
    }

    public static void startCoverageService(Context context, boolean checkExit, int timeoutMs) {
        // As startAndroidCoverageService, plus the timeout in milliseconds as an extra.
        ServiceHelper.startServiceWithSdkVersion(context, coverageIntent(context, checkExit).putExtra("extra_timeout", timeoutMs));
    }

    public static void stopAndroidCoverageService(Context context) {
        // Stops the service whichever action started it.
        context.stopService(new Intent(context, AndroidCoverageService.class));
    }

    private static Intent coverageIntent(Context context, boolean checkExit) {
        return new Intent(context, AndroidCoverageService.class)
                .setAction(checkExit ? "action_check_exit" : "action_check_enter");
    }

    private BluetoothLeScanner getScanner() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        // Null when Bluetooth is off, so starting and stopping the scan then do nothing.
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    private static Class<?> scanReceiver() {
        // Fixed for a device, so the start and stop intents always name the same receiver.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? WakeUpReceiver.class : BackgroundScanReceiver.class;
    }

    /**
     * The broadcast the system sends the scan batches with. The PendingIntent is mutable, so the
     * system can add the results.
     */
    private PendingIntent getScanIntent() {
        Intent intent = new Intent(context, scanReceiver()).setAction(ACTION_SCAN_RESULT);
        // stopScan finds the scan only through an equal PendingIntent: same request code 2, action
        // and receiver class as at start.
        return PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * A low-power scan of every iBeacon (Apple company id, type 0x02, length 0x15) from API 26,
     * which brings the scan that delivers to a PendingIntent. The receiver's class name is stored
     * while the scan runs.
     */
    private void startBackgroundScan() {
        BluetoothLeScanner scanner = getScanner();
        // When skipped, the stored receiver name is left as it was.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || scanner == null) {
            Log.alwaysWarn(logTag, "startBackgroundScan >> no BLE scanner (Bluetooth off or API < 26)");
            return;
        }
        ScanFilter iBeacon = new ScanFilter.Builder()
                .setManufacturerData(0x004C, new byte[]{0x02, 0x15}, new byte[]{(byte) 0xFF, (byte) 0xFF})
                .build();
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build();
        try {
            PendingIntent scanIntent = getScanIntent();
            // addWakeUpListener calls this each time, so any scan on this intent is stopped before
            // it starts again.
            scanner.stopScan(scanIntent);
            scanner.startScan(Collections.singletonList(iBeacon), settings, scanIntent);
            // Stored only once startScan returned; a SecurityException leaves the previous value.
            PrefHelper.put(context, PrefHelper.PREF_BACKGROUND_SCAN_RECEIVER, scanReceiver().getName());
            Log.restricted(logTag, "startBackgroundScan >> " + scanReceiver().getName());
        } catch (SecurityException e) {
            // Thrown when the app lacks the Bluetooth scan permission.
            Log.alwaysWarn(logTag, "startBackgroundScan >> " + e.getMessage());
        }
    }

    private void stopBackgroundScan() {
        Log.restricted(logTag, "stopBackgroundScan");
        // Cleared before the checks, so the preference reads stopped even when Bluetooth is off
        // and the scan can't be stopped.
        PrefHelper.put(context, PrefHelper.PREF_BACKGROUND_SCAN_RECEIVER, (String) null);
        BluetoothLeScanner scanner = getScanner();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || scanner == null)
            return;
        try {
            scanner.stopScan(getScanIntent());
        } catch (SecurityException e) {
            Log.alwaysWarn(logTag, "stopBackgroundScan >> " + e.getMessage());
        }
    }
}
