/*
 * Turns Android background BLE scan broadcasts and "beacon_check_lost" broadcasts into
 * beacon-region enter and exit decisions. Scan batches are parsed for an iBeacon UUID and
 * forwarded to ScanObserver listeners. Each UUID is then fed to a static RegionMonitor, whose
 * answers drive handleEnterMonitoringRegion or handleExitMonitoringRegion. Both paths call
 * checkWakeUpStatus, which lazily builds a coverage client, a main-looper handler and a
 * single-thread executor, then starts the NAO service and registers the client in LOW power mode.
 * The client's callbacks raise enter and exit events on the wake-up notifier and stop the session.
 * lastAction marks an exit check, which changes callback behaviour and adds a polling thread.
 */
package com.telmeno.naosdk.controllers;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import app.utils.SdkUtils;

import com.telmeno.helpers.Log;
import com.telmeno.helpers.PrefHelper;
import com.telmeno.models.BeaconStatePreferences;
import com.telmeno.models.RegionMonitor;
import com.telmeno.naosdk.api.INAOCoverageClient;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOWakeUpNotifier;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosdk.managers.NaoServiceManager;

import app.wifi.BeaconLostScheduler;
import app.wifi.ScanObserver;
import lordania.BackgroundScanController;
import navservice.CoverageController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Also acts as the NAOSensorsListener given to CoverageController, so one instance both receives
 * broadcasts and serves the coverage session it starts.
 */
public class WakeUpReceiver extends BroadcastReceiver implements NAOSensorsListener {

    private final String logTag = getClass().getName();
    /**
     * Lookup table indexed by a 4-bit value 0–15 in bytesToHex.
     */
    static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Overwritten on every onReceive; later read by the coverage client callbacks and background
     * threads, so they use the context of the latest broadcast.
     */
    private Context appContext;

    //coverage client
    private INAOCoverageClient coverageClient;
    // Coverage session
    private CoverageController coverageSession;
    // Handler for timeout coverage service
    private Handler handler;
    //run timeout check coverage
    private Runnable timeoutCheck;
    /**
     * Created lazily in checkWakeUpStatus; having a single thread keeps registerCoverageClient and
     * unregisterCoverageClient calls in the order they were submitted.
     */
    private ExecutorService executor;

    /**
     * Holds "action_check_exit" while an exit check is running, and "" after an enter; it stays
     * null until one of those paths runs.
     */
    private String lastAction;

    //if detect inside a beacon or not
    private boolean insideBeacon = false;
    //region class
    private static RegionMonitor beaconTracker;
    /**
     * Static, like beaconTracker, so the tracker and scheduler are shared by every receiver
     * instance in the process instead of being rebuilt per broadcast.
     */
    private static BeaconLostScheduler jobScheduler;
    //service running or not
    private boolean coverageServiceRunning = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored before any branch so that checkLost and the scan path both see the current
        // context.
        appContext = context;

        // Lazy creation, since a broadcast may be the first use in a fresh process.
        if(beaconTracker == null) {
            beaconTracker = new RegionMonitor(new BeaconStatePreferences(context));
        }

        if(jobScheduler == null){
            jobScheduler = BeaconLostScheduler.getInstance(context);
        }

        // Lost-check broadcasts are handled entirely by checkLost and never reach the scan-result
        // parsing below.
        if(intent.getAction().equals("beacon_check_lost")){
            checkLost(context);
            return;
        }

        // Only handle scan results when the background scan receiver is set
        if(PrefHelper.get(context, "background_scan_receiver", (String) null) == null) {
            return;
        }

        // A missing extra yields -1 and is rejected. Only CALLBACK_TYPE_ALL_MATCHES batches are
        // processed; first-match and match-lost callbacks are ignored.
        int callbackType = intent.getIntExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, -1);
        if(callbackType != ScanSettings.CALLBACK_TYPE_ALL_MATCHES) return;

        ArrayList<ScanResult> results = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
        for(ScanResult result: results) {
            //extract the iBeacon UUID, skip results that are not iBeacons
            String iBeaconUuid = extractScanUuid(result);
            if (iBeaconUuid == null) {
                continue;
            }

            // Listeners receive every iBeacon result before the region logic runs, whether or not
            // it changes the enter/exit state.
            if (BackgroundScanController.getWakeUpListeners() != null) {
                for (WeakReference<ScanObserver> ref : BackgroundScanController.getWakeUpListeners()) {
                    ScanObserver scanObserver = ref.get();
                    if (scanObserver != null) {
                        scanObserver.onScanResult2(result);
                    }
                }
            }

            // enterBeacon decides the enter path. Otherwise, because && short-circuits,
            // shouldTriggerExit is asked only when expireBeacons returns true, and the exit path
            // needs both to be true.
            long currentMillis = System.currentTimeMillis();
            if (beaconTracker.enterBeacon(iBeaconUuid, currentMillis) ){
                handleEnterMonitoringRegion();

            } else if(beaconTracker.expireBeacons() && beaconTracker.shouldTriggerExit()) {
                handleExitMonitoringRegion(appContext);
            }
        }
    }

    // Region enter - check coverage
    private void handleEnterMonitoringRegion(){
        Log.writeToLog(logTag, "handleEnterMonitoringRegion >> isInside: " + BackgroundScanController.isInsideBeaconRegion(appContext));
        // The shared inside flag is set before listeners are notified, so anything they query
        // already sees the region as entered.
        BackgroundScanController.setInsideBeaconRegion(appContext, true);

        //notify listeners
        if(BackgroundScanController.getWakeUpListeners() != null) {
            for (WeakReference<ScanObserver> ref : BackgroundScanController.getWakeUpListeners()) {
                ScanObserver scanObserver = ref.get();
                if (scanObserver != null) {
                    scanObserver.onScanStarted();
                }
            }
        } else {
            //remove if has no listener
            BackgroundScanController scanController = new BackgroundScanController(appContext);
            if(!scanController.isWakeUpEnabled()) {
                scanController.removeWakeUpListener(null,true);
                return;
            }
        }

        // Ranging wake up
        if(!insideBeacon && BackgroundScanController.getWakeUpNotifier(appContext) != null) {
            // insideBeacon stays true after an enter event has been raised, so coverage is not
            // restarted on every batch. lastAction is cleared so checkWakeUpStatus skips exit
            // polling and the callbacks treat this as an enter check.
            Log.restricted(logTag, "handleEnterMonitoringRegion >> startAndroidCoverageService");
            lastAction = "";
            checkWakeUpStatus();
        }

        Log.restricted(logTag, "handleEnterMonitoringRegion >> getExitPeriodJob(): " + beaconTracker.getExitPeriodJob());
        // A value of -1 or less keeps the scheduler's current period; for example, 30 sets a
        // 30-second period.
        int exitPeriodJob = beaconTracker.getExitPeriodJob();
        if (exitPeriodJob > -1) {
            jobScheduler.setPeriodSeconds(exitPeriodJob);
        }

        // Scheduling is restarted on every enter, not just the first one.
        jobScheduler.startScheduling();
    }

    // Start the NAO service and register the coverage client
    private void startCoverageHandle() {
        // Without a stored service class name, nothing is started and the coverage client stays
        // unregistered.
        String service_class = PrefHelper.get(appContext, "[naosdk]service_name", (String) null);
        Log.restricted(logTag, "startCoverageHandle >> " + service_class + " - coverageServiceRunning: " + coverageServiceRunning);

        if (service_class != null) {
            // The flag becomes true only inside the executor task below, after
            // registerCoverageClient returns true.
            if(!coverageServiceRunning) {
                try {
                    // A name that cannot be resolved throws ClassNotFoundException, which the
                    // catch below only prints.
                    Class<?> serviceClass = Class.forName(service_class);

                    // Start service
                    if(NaoServiceManager.getService() == null) {
                        // The service is started only when NaoServiceManager has no instance yet;
                        // an existing one is reused.
                        NaoServiceManager.startService(appContext, serviceClass);
                    }

                    // The wait for the NAO service runs on its own thread so onReceive returns
                    // without blocking. Registration is then queued on the executor, the same
                    // queue stopCoverageService uses.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if(SdkUtils.waitForNaoService()){
                                // The session is created once and reused by later registrations.
                                if(coverageSession == null) {
                                    coverageSession = new CoverageController(handler, WakeUpReceiver.this,
                                            new ContextWrapper(appContext));
                                }

                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The power mode is set whether or not registration
                                        // succeeded.
                                        if (NaoServiceManager.getService().getNaoContext().crossAppManager.
                                                registerCoverageClient(coverageClient, PrefHelper.getSecure(appContext, "[naosdk]logs_app_key", null), coverageSession)) {
                                            coverageServiceRunning = true;
                                        }

                                        // Set client in LOW_POWER mode
                                        NaoServiceManager.getService().getNaoContext().crossAppManager.setCoverageClientPowerMode(TPOWERMODE.LOW, coverageClient);
                                    }
                                });
                            }
                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void stopTimeOutCheck() {
        Log.restricted(logTag, "stopTimeOutCheck");
        // Relies on handler already existing, which checkWakeUpStatus ensures before any coverage
        // session can be running.
        handler.removeCallbacks(timeoutCheck);
    }

    // Stop android service coverage
    public void stopCoverageService() {
        Log.restricted(logTag, "stopCoverageService >> coverageServiceRunning: " + coverageServiceRunning);

        // The executor is created together with coverageClient in checkWakeUpStatus, so a non-null
        // client implies a usable executor.
        if(coverageClient != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if(SdkUtils.waitForNaoService()){
                        // Unregister coverage client from the SDK
                        NaoServiceManager.getService().getNaoContext().crossAppManager.unregisterCoverageClient(coverageClient);
                        // Clearing the client makes the next checkWakeUpStatus build a new one,
                        // and clearing the flag lets startCoverageHandle register it again.
                        coverageClient = null;
                        coverageServiceRunning = false;
                    }
                    else {
                        Log.alwaysWarn(logTag, "Can't instantiate NaoContext");
                    }
                }
            });
        } else {
            Log.alwaysWarn(logTag, "Cannot stop coverage client because not instantiated");
        }
    }

    public void stopCurrentService() {
        Log.restricted(logTag, " >> stopCurrentService");
        // The timeout callback is only cleared below Android O. Unregistering happens only when a
        // registration has succeeded.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            stopTimeOutCheck();
        }

        if(coverageServiceRunning) {
            stopCoverageService();
        }
    }

    // Start wake up listener
    private void checkWakeUpStatus() {
        Log.restricted(logTag, "checkWakeUpStatus");
        if(executor == null) {
            // Only one executor is ever created per receiver instance, and it is kept for later
            // stop requests.
            executor = Executors.newSingleThreadExecutor();
        }

        //receiver for beacon coverage
        if (coverageClient == null) {
            // The client is built once and kept until stopCoverageService clears it; its callbacks
            // read lastAction when they fire, not when the client is built.
            coverageClient = new INAOCoverageClient() {
                @Override
                public void setEnterEventTimeout(final int timeout) {
                    Log.restricted(logTag, ">> setEnterEventTimeout");

                    //stop the current service unless checking for exit
                    if(lastAction != "action_check_exit") {
                        stopCurrentService();
                    }
                }

                @Override
                public void onError(NAOERRORCODE error, String user_message) {
                    Log.alwaysError(logTag, "Error: " + error + " " + user_message);
                }

                // Beacon coverage enter - notify and stop coverage session
                @Override
                public void onBeaconCoverageEnter(String site_uuid) {
                    Log.restricted(logTag, ">> onBeaconCoverageEnter: " + site_uuid);
                    // Listeners get onBatchReady even during an exit check, before the notifier
                    // logic.
                    if(BackgroundScanController.getWakeUpListeners() != null) {
                        for (WeakReference<ScanObserver> ref : BackgroundScanController.getWakeUpListeners()) {
                            ScanObserver scanObserver = ref.get();
                            if (scanObserver != null) {
                                scanObserver.onBatchReady();
                            }
                        }
                    }

                    // Get notifier
                    NAOWakeUpNotifier wakeupNotifierEnter = BackgroundScanController.getWakeUpNotifier(appContext);
                    // No enter event is raised during an exit check. insideBeacon set to true
                    // stops handleEnterMonitoringRegion from restarting coverage.
                    if (wakeupNotifierEnter != null && lastAction != "action_check_exit") {
                        insideBeacon = true;
                        // Raise event - enter coverage (site)
                        wakeupNotifierEnter.onEnterBeaconArea();
                    }

                    if(lastAction != "action_check_exit") {
                        stopCurrentService();
                    }
                }

                // Beacon coverage exit - trigger exit of the coverage region
                @Override
                public void onBeaconCoverageExit() {
                    Log.restricted(logTag, ">> onBeaconCoverageExit");
                    // On Android O and later an exit is always forwarded; below O it is forwarded
                    // only during an exit check.
                    if((lastAction == "action_check_exit" && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        triggExitCoverageRegion(appContext);
                    }
                }
            };
        }

        // Handler on the main looper
        if (handler == null) {
            // Built once on the main looper; stopTimeOutCheck removes callbacks from it.
            handler = new Handler(appContext.getMainLooper());
        }

        startCoverageHandle();
        // Objects.equals tolerates a lastAction that is still null. Polling starts after the
        // registration thread has been launched, not after it finishes.
        if(Objects.equals(lastAction, "action_check_exit")) {
            checkExitCoverage();
        }
    }

    //call when exit a beacon
    public void triggExitCoverageRegion(Context appContext2) {
        Log.writeToLog(logTag, "triggExitCoverageRegion >> onBeaconCoverageExit");
        //notify background scan exit
        if (BackgroundScanController.getWakeUpListeners() != null) {
            for (WeakReference<ScanObserver> ref : BackgroundScanController.getWakeUpListeners()) {
                ScanObserver scanObserver = ref.get();
                if (scanObserver != null) {
                    scanObserver.onScanStopped();
                }
            }
        }

        // Notifier and region lookups use the context passed in, not the appContext field.
        NAOWakeUpNotifier wakeupNotifierExit = BackgroundScanController.getWakeUpNotifier(appContext2);
        if (wakeupNotifierExit != null) {
            insideBeacon = false;
            // Raise event - exit coverage (site)
            wakeupNotifierExit.onExitBeaconArea();

            /* Raise exit coverage when outside the OS geofence (before Android O)
             * or outside the beacon region (Android O and later)
             */
            int sdkVersionCode = Build.VERSION.SDK_INT;
            // For example, on Android 7 outside the OS geofence, checkingExitGeofence is true; on
            // Android 10 still inside the beacon region, both flags are false and only
            // onExitBeaconArea fires.
            boolean checkingExitGeofence = sdkVersionCode < Build.VERSION_CODES.O && !AndroidGeofencingService.isInsideOSGeofence(appContext2);
            boolean checkingExitBeacon = sdkVersionCode >= Build.VERSION_CODES.O && !BackgroundScanController.isInsideBeaconRegion(appContext2);
            if(checkingExitGeofence || checkingExitBeacon) {
                wakeupNotifierExit.onExitCoverage();
            }
        }

        // The session is stopped whether or not a notifier exists.
        stopCurrentService();
    }

    /**
     * Tries start offsets 2 through 5 for the two marker bytes at offset+2 and offset+3. The 16
     * UUID bytes then start at offset+4. Returns 32 uppercase hex characters without dashes, or
     * null when no marker is found or the record is too short.
     */
    public String parseBeaconUuid(byte[] scanRecord) {
        byte startByte = 2;
        boolean gatheringBeaconInfo = false;

        String uuid = null;
        if (scanRecord == null) {
            return null;
        }
        // The bound startByte + 3 < length keeps both marker reads inside the array, so short
        // records simply end the loop.
        while (startByte <= 5 && startByte + 3 < scanRecord.length) {
            if (((int) scanRecord[startByte + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                    ((int) scanRecord[startByte + 3] & 0xff) == 0x15) { //Identifies correct data length
                gatheringBeaconInfo = true;
                break;
            }
            startByte++;
        }
        // Requires bytes up to startByte+23. For example, markers found at startByte 5 need a
        // record longer than 28 bytes, and the UUID is then copied from bytes 9 to 24.
        if (gatheringBeaconInfo && startByte + 23 < scanRecord.length) {
            byte[] uuidBytes = new byte[16];
            System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);
            // Sixteen bytes always give exactly 32 characters, so the substring keeps the whole
            // string.
            String hexString = bytesToHex(uuidBytes).substring(0, 32);

            byte major = scanRecord[startByte + 20];
            byte minor = scanRecord[startByte + 21];
            byte txPower = scanRecord[startByte + 22];
            byte rssi = scanRecord[startByte + 23];

            uuid = hexString;
        }

        return uuid;
    }

    /**
     * Each byte becomes two characters, high nibble first; for example, 0xA7 gives v = 167, 167
     * >>> 4 = 10 → 'A' and 167 & 0x0F = 7 → '7'. Masking with 0xFF maps negative bytes to 0–255,
     * so the table index stays in range.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    // Check to identify when user have left a beacon region
    public void handleExitMonitoringRegion(Context context) {
        Log.writeToLog(logTag, ">> handleExitMonitoringregion");
        // The inside flag is cleared first, so the exit-polling loop started below sees the device
        // as outside.
        BackgroundScanController.setInsideBeaconRegion(context, false);

        Log.restricted("WakeUpReceiver", "handleExitMonitoringRegion >> notifier: " +
                (BackgroundScanController.getWakeUpNotifier(context) != null) +
                ", listeners: " + BackgroundScanController.getWakeUpListeners().size());

        // lastAction is set before checkWakeUpStatus so that checkExitCoverage starts and the
        // client callbacks skip enter events.
        if (BackgroundScanController.getWakeUpNotifier(context) != null) {
            lastAction = "action_check_exit";
            Log.restricted(logTag, ">> mLastAction: "  + lastAction);
            checkWakeUpStatus();
        }

        //send onscanfailed2 to user
        if(BackgroundScanController.getWakeUpListeners().size() > 0){
            // Listeners are notified after the coverage check has been started, not after it
            // concludes.
            for (WeakReference<ScanObserver> ref : BackgroundScanController.getWakeUpListeners()) {
                ScanObserver scanObserver = ref.get();
                if (scanObserver != null) {
                    scanObserver.onScanFailed2();
                }
            }
        }
    }

    // Wait until back inside the region, triggering the exit if coverage is no longer triggered
    private void checkExitCoverage() {
        Log.restricted(logTag, "checkExitCoverage >> wait for exit site");

        // Runs on its own thread because the loop sleeps 10 seconds at a time; an interrupt is
        // printed and polling continues.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // While outside, poll every 10 secs as long as coverage is triggered
                insideBeacon = true;
                // insideBeacon is set to true first, so handleEnterMonitoringRegion does not start
                // a second session while polling. The loop ends only when the device is back
                // inside or coverage stops being triggered.
                while ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !AndroidGeofencingService.isInsideOSGeofence(appContext))
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !BackgroundScanController.isInsideBeaconRegion(appContext))) {
                    if(AndroidCoverageService.isCoverageTriggered()){
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Coverage is no longer triggered - trigger exit and stop the coverage session
                        Log.restricted(logTag, "checkExitCoverage >> onExitCoverage");
                        // Raises the exit events and resets insideBeacon when a notifier exists.
                        triggExitCoverageRegion(appContext);

                        stopCurrentService();
                        break;
                    }
                }

                // Back inside - stop the coverage session
                if((Build.VERSION.SDK_INT < Build.VERSION_CODES.O && AndroidGeofencingService.isInsideOSGeofence(appContext))
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && BackgroundScanController.isInsideBeaconRegion(appContext)){
                    // After the break the device may still be outside, in which case this final
                    // stop is skipped.
                    Log.writeToLog(logTag, ">> isInsideOSGeofence now");
                    stopCurrentService();
                }
            }
        }).start();
    }

    /**
     * Cached statically so repeated lost checks reuse one controller.
     */
    private static BackgroundScanController backgroundScanController;
    /**
     * Lazy creation here uses the application context, unlike onReceive, which uses the broadcast
     * context.
     */
    public void checkLost(Context context) {
        Log.restricted(logTag, "checkLost >> inside: " + BackgroundScanController.isInsideBeaconRegion(context));
        Context applicationContext = context.getApplicationContext();
        if(beaconTracker == null) {
            beaconTracker = new RegionMonitor(new BeaconStatePreferences(applicationContext));
        }

        if(jobScheduler == null) {
            jobScheduler = BeaconLostScheduler.getInstance(applicationContext);
        }

        // The return value is ignored; the expiry step runs before shouldTriggerExit is asked.
        beaconTracker.expireBeacons();
        //has listener in region class
        if(backgroundScanController == null) {
            backgroundScanController = new BackgroundScanController(applicationContext);
        }
        // Returning here skips cancelScheduling, so disabling wake-up removes listeners without
        // cancelling the scheduler in this path.
        if(!backgroundScanController.isWakeUpEnabled()) {
            Log.restricted(logTag, "checkLost >> hasListeners: " + !backgroundScanController.isWakeUpEnabled());
            backgroundScanController.removeWakeUpListener(null,true);
            return;
        }

        if (beaconTracker.shouldTriggerExit()) {
            Log.restricted(logTag, "checkLost >> shouldTriggExitMonitoringRegion - isInsideMonitoringRegion: " + BackgroundScanController.isInsideBeaconRegion(applicationContext));
            boolean isInsideBeaconRegion = BackgroundScanController.isInsideBeaconRegion(applicationContext);
            // The exit is handled only on API levels above R and only when flagged inside; in
            // every case this branch falls through to cancelScheduling.
            if(isInsideBeaconRegion && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                handleExitMonitoringRegion(applicationContext);
            }
        } else {
            // This is the only path that keeps scheduling alive: the device is still inside and
            // not yet lost, so the period is refreshed and the method returns.
            if (BackgroundScanController.isInsideBeaconRegion(applicationContext)) {
                //keep scanning until get lost
                Log.restricted(logTag, "checkLost >> going to startSchedulingCheckExitJob");
                int exitPeriodJob = beaconTracker.getExitPeriodJob();
                if (exitPeriodJob > -1) {
                    jobScheduler.setPeriodSeconds(exitPeriodJob);
                }

                jobScheduler.startScheduling();
                return;
            }
        }

        //not inside, stop scanning
        jobScheduler.cancelScheduling();
    }

    private String extractScanUuid(ScanResult result) {
        // A result with no scan record yields null, and onReceive skips it.
        if (result.getScanRecord() == null) {
            return null;
        }
        byte[] scanRecord = result.getScanRecord().getBytes();
        return parseBeaconUuid(scanRecord);
    }

    /**
     * The NAOSensorsListener callbacks here only log the request; they do not turn anything on or
     * prompt the user.
     */
    @Override
    public void requiresBLEOn() {
        Log.restricted(logTag, "Require BLE");
    }

    @Override
    public void requiresCompassCalibration() {
        Log.restricted(logTag, "Require compas");
    }

    @Override
    public void requiresLocationOn() {
        Log.restricted(logTag, "Require location");
    }

    @Override
    public void requiresWifiOn() {
        Log.restricted(logTag, "Require Wifi");
    }
}
