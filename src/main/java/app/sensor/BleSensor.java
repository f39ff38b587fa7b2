/*
 * Drives Bluetooth LE scanning for a sensor. startHardware launches a scan through launchScan,
 * which retries startBleScan (or the legacy startLeScan before Lollipop) up to three times.
 * Results from the scan callback, the legacy onLeScan path and the background source onScanResult2
 * all go to addMeasurement. The power mode chooses between continuous scanning and a VERY_LOW
 * cycle in which scheduleTimeDown and scheduleTimeUp post to each other, guarded by two pending
 * flags. Scan failures and power-mode changes restart the scan through resetBleScan. deliverBatch
 * rebuilds the shared scanFilters list that the next startBleScan hands to the scanner.
 */
package app.sensor;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.SensorConfigParam;
import com.telmeno.naosdk.api.TSENSORPOWERMODE;
import com.telmeno.naosdk.managers.NaoServiceManager;

import app.wifi.ScanObserver;

import java.util.List;
import java.util.regex.Pattern;

public class BleSensor extends AbstractBleSensor implements BluetoothAdapter.LeScanCallback, ScanObserver {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Set by the first result from either scan path and cleared by stopHardware, so the one-time
     * "first measurement" log in the scan callback fires again after each restart.
     */
    boolean firstMeasurementReceived = false;
    /**
     * True while onScanResult2 is feeding background results into the measurements; it lets the
     * start of each such phase be logged once.
     */
    boolean collectingBackground = false;

    /**
     * Cached callback reused by each start unless a forced start replaces it; stopBleScan passes
     * this same instance, since the Android scanner identifies a running scan by its callback.
     */
    private ScanCallback scanCallback;
    /**
     * Applied to every scan that startBleScan builds; nothing in this class changes it.
     */
    private int scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
    /**
     * Within the cycle at most one of the two flags is set. Each delayed runnable acts only if its
     * flag is still set, so clearing both in setPowerMode(HIGH) cancels the cycle without removing
     * the posted runnables.
     */
    private boolean timeDownPending = false;
    private boolean timeUpPending = false;


    public BleSensor(ContextWrapper contextWrapper, ISensorObserver iSensorObserver) {
        super(contextWrapper, iSensorObserver);
        Log.logDebugLine(context, tag + ">> BleSensor43 constructor");
    }


    /**
     * Does nothing when the adapter is missing or off. From Lollipop it stops only if a scanner
     * and a cached callback exist, and it logs or ignores the scanner's IllegalArgument,
     * NullPointer and IllegalState exceptions instead of letting them propagate. Before Lollipop
     * it stops the legacy scan registered with this object.
     */
    private synchronized void stopBleScan() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled())
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bluetoothAdapter.getBluetoothLeScanner() != null && scanCallback != null) {
            try {
                Log.logDebugLine(context, tag + " stopScan callback (" + scanCallback + ")");
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            } catch (IllegalArgumentException e) {
                Log.alwaysWarn(tag, tag + "can't stop scan ble (bluetooth.getBluetoothLeScanner().stopScan)");
            } catch (NullPointerException e) {
            } catch (IllegalStateException e) {
                Log.alwaysWarn(tag, tag + "can't stop scan ble (bluetooth.getBluetoothLeScanner().stopScan)");
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Log.logDebugLine(context, tag + " stopLeScan callback (" + scanCallback + ")");
                bluetoothAdapter.stopLeScan(this);
            }
        }
    }

    /**
     * Returns false when the scan permission is missing or the adapter is missing or off.
     * Otherwise it posts the real startScan onto looper and returns true before that runs, so a
     * failure inside the posted runnable is only logged and does not change the result. After
     * posting, it arms the VERY_LOW cycle or, below API 24, the periodic restart.
     */
    private synchronized boolean startBleScan(boolean forceScan) {
        Log.restricted(tag, "startBleScan >> mode" + bleMode);
        final ScanSettings.Builder builder = new ScanSettings.Builder();

            // From API 31 the BLUETOOTH_SCAN runtime permission is needed to scan; without it the
            // method gives up before touching the adapter.
            if (needsScanPermission() && context.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

        builder.setScanMode(scanMode);

        // A report delay of 0 delivers each result at once instead of batching, so results arrive
        // through onScanResult and not onBatchScanResults.
        int min = 0;
        builder.setReportDelay((long) min);

        builder.build();
        // These setters exist only from API 23. ALL_MATCHES reports every matching advertisement,
        // and AGGRESSIVE matching accepts a device after fewer sightings and at weaker signal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
            builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        }

        // Taken here on the calling thread, so the runnable below captures one fixed callback;
        // with forceScan true a fresh callback replaces the cached one.
        final ScanCallback localScanCallback = createScanCallback(forceScan);
        try {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                // The scanner is fetched and started on looper's thread; the builder is built
                // again there, so the settings made above are the ones used.
                new Handler(looper).post(new Runnable(){
                        @Override
                        public void run() {
                            Log.restricted(tag, "BT >> " + (bluetoothAdapter != null ? "Enabled: " + bluetoothAdapter.isEnabled() : "NULL") + ", advancedControl: " + advancedControl) ;
                            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                            if (scanner != null) {
                                Log.logDebugLine(context, tag + "startBleScan with filter size: " + scanFilters.size());
                                try {
                                    Log.logDebugLine(context, tag + " startBleScan >> try to scanner.startScan - filter size: " + scanFilters.size());
                                    scanner.startScan(scanFilters, builder.build(), localScanCallback);
                                } catch (Exception e) {
                                    Log.writeToLog("BleSensor43", "Enable to start Ble Sensor: " + e.toString());
                                }
                            }
                        }
                    });
            } else {
                // Thrown only to reach the catch below, which turns it into a false return.
                throw new RuntimeException("bluetooth is null or is not enabled");
            }


        } catch (final Exception e) {
            Log.alwaysWarn(tag, "Enable to start Ble Sensor: " + e.toString());
            return false;
        }

        // In VERY_LOW mode without active, a successful start begins the pause/resume cycle; the
        // pending check stops a restart from launching a second cycle next to the one already
        // posted.
        if (bleMode == BleMode.VERY_LOW && !active) {
            if (!timeDownPending && !timeUpPending) {
                scheduleTimeDown();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (resetEnabled) {
                Log.logDebugLine(context, tag + "Reset after scan delay only for version < SDK API 24");
                resetAfterScanPeriod();
            }
        }
        return true;
    }

    /**
     * Reads the timeDown option in seconds, e.g. "15" gives 15. It returns 0 when the map, its
     * options or the key are absent. A non-numeric value makes Long.valueOf throw
     * NumberFormatException.
     */
    private long getTimeDown() {
        long time = 0;
        if (uuidMap != null && !uuidMap.getOptions().isEmpty() && uuidMap.getOptions().get("timeDown") != null) {
            time = Long.valueOf(uuidMap.getOptions().get("timeDown"));
        }
        return time;
    }

    /**
     * Same lookup for the timeUp option; scheduleTimeUp multiplies it by 1000, so "5" keeps the
     * scan resumed for 5000 ms.
     */
    private long getTimeUp() {
        long time = 0;
        if (uuidMap != null && !uuidMap.getOptions().isEmpty() && uuidMap.getOptions().get("timeUp") != null) {
            time = Long.valueOf(uuidMap.getOptions().get("timeUp"));
        }
        return time;
    }

    /**
     * True from API 31, where BLE scanning needs the BLUETOOTH_SCAN runtime permission.
     */
    private boolean needsScanPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        return true;
    }

    /**
     * Sets the pending flag only when started, so that a later start can still schedule the
     * cycle. Pauses the scan, then after timeDown seconds hands over to scheduleTimeUp. For
     * example, timeDown=10 posts after 10000 ms.
     */
    public void scheduleTimeDown() {
        Log.restricted(tag, "scheduleTimeDown");
        final long timeDown = getTimeDown();
        if (!isStarted())
            return;
        timeDownPending = true;
        // pause() runs at once and only the hand-over waits; a timeDown of 0 posts the runnable
        // with no delay, so the cycle flips straight to scheduleTimeUp.
        pause();
        new Handler(looper)
        .postDelayed(new Runnable() { public void run() {
                           // If setPowerMode(HIGH) has cleared the flag in the meantime, this
                           // runnable does nothing and the cycle ends.
                           if (timeDownPending) {
                                timeDownPending = false;
                                scheduleTimeUp();
                            }
                        }
                     }, timeDown * 1000);
    }

    /**
     * Mirrors scheduleTimeDown: it resumes at once and, after timeUp seconds, hands back unless
     * the flag was cleared. When the sensor is no longer started it returns without setting the
     * flag, which ends the cycle.
     */
    public void scheduleTimeUp() {
        Log.restricted(tag, "scheduleTimeUp >> isTimeUp && isBleStartPending()" + timeUpPending + " && " + isStarted());
        final long timeUp = getTimeUp();
        if (!isStarted())
            return;
        timeUpPending = true;
        resume();

        new Handler(looper)
        .postDelayed(new Runnable() { public void run() {
                           if (timeUpPending) {
                               timeUpPending = false;
                               scheduleTimeDown();
                           }
                        }
                     }, timeUp * 1000);
    }


    /**
     * Before Lollipop it calls stopLeScan directly, even with the adapter off, where stopBleScan
     * would return early. advertisementBatch is emptied under its own lock.
     */
    @Override
    protected void stopHardware() {
        Log.restricted(tag, ">> finalizeBleSensors");
        Log.logDebugLine(context.getApplicationContext(), tag + "finalizeBleSensors");
        if (bluetoothAdapter != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bluetoothAdapter.stopLeScan(this);
            }
            else {
                stopBleScan();
            }
        }
        firstMeasurementReceived = false;

        synchronized(advertisementBatch) {
            advertisementBatch.reset();
        }
    }

    /**
     * Mode 2 is the value startHardware sets once a scan has been launched.
     */
    @Override
    public boolean isRunning() {
        return mode == 2;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        // Moved onto scanHandler so that measurements are only touched from that thread. A
        // MESSAGE_SCAN_RESTART that is already queued is dropped before sending, so at most one is
        // pending.
        scanHandler.post(new Runnable() {
            public void run() {
                firstMeasurementReceived = true;
                String address = device.getAddress();
                long timestamp = System.currentTimeMillis();
                addMeasurement(address, rssi, timestamp, scanRecord);
                if (isIntervalElapsed(timestamp) && messageHandler != null) {
                    messageHandler.removeMessages(MESSAGE_SCAN_RESTART);
                    messageHandler.sendEmptyMessage(MESSAGE_SCAN_RESTART);
                }
            }
        });
    }

    @Override
    public void setPowerMode(TSENSORPOWERMODE tsensorpowermode) {
        Log.alwaysWarn(tag, "set Power Mode from native : " + tsensorpowermode);
        if (tsensorpowermode == TSENSORPOWERMODE.HIGH) {
            bleMode = BleMode.HIGH;
            if (timeDownPending) {
                resume();
            }
            timeDownPending = false;
            timeUpPending = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                resetBleScan();
            }
        } else if (tsensorpowermode == TSENSORPOWERMODE.LOW) {
            long timeDown = getTimeDown();
            // VERY_LOW alternates scan pauses and resumes, so it needs both durations
            bleMode = (timeDown <= 0 || getTimeUp() <= 0) ? BleMode.LOW : BleMode.VERY_LOW;
        }
        // Restarting the scan lets startBleScan arm the cycle, which it does only when neither
        // flag is pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && bleMode == BleMode.VERY_LOW) {
            resetBleScan();
        }
    }

    @Override
    public void setConfigParam(SensorConfigParam param) {
    }

    @Override
    public void start() {
        super.start();
        // When active is true, only super.start() takes effect; started and the state are left as
        // they were.
        if (active) return;
        started = true;
        updateState(0, 0);
    }

    @Override
    public void stop() {
        super.stop();
        // Same rule as start: with active set, only super.stop() runs.
        if (active) return;
        started = false;
        updateState(1, 0);
    }

    /**
     * Posts a single resetBleScan; it repeats only because that restart runs through startBleScan,
     * which posts this again below API 24.
     */
    protected void resetAfterScanPeriod() {
        Log.logDebugLine(context, tag + "" + "resetAfterScanPeriod >> mScanPeriod: " + scanIntervalMs);
        Log.writeToLog(tag,"resetAfterScanPeriod >> mScanPeriod: " + scanIntervalMs);
        new Handler(looper)
        .postDelayed(new Runnable(){ public void run() {
                           resetBleScan();
                       }
        }, scanIntervalMs);
    }

    /**
     * Before Lollipop this does nothing. From Lollipop it stops the scan and starts it again with
     * the cached callback, but only in mode 2 or 3; in any other mode the scan stays stopped.
     */
    public void resetBleScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.logDebugLine(context, tag + " resetBleScan >> mode: " + bleMode);
            try {
                stopBleScan();
            } catch (Exception e) {
                Log.alwaysWarn(tag, "Internal Android exception scanning for beacons");
            }

            if (mode == 2 || mode == 3) {
                startBleScan(false);
            }
        }
    }

    /**
     * Builds a new callback only when none is cached or forced is true; otherwise it returns the
     * existing instance, so stopBleScan can still stop the running scan.
     */
    private ScanCallback createScanCallback(boolean forced) {
        if (scanCallback == null || forced) {
            scanCallback = new ScanCallback() {
                public void onBatchScanResults(List<ScanResult> results) {
                    Log.alwaysWarn(tag, "BLE Scan : onBatchScanResults ..........................");
                }

                public void onScanFailed(int errorCode) {
                    Log.writeToLog(tag, "BLE Scan : onScanFailed with code : " + errorCode);
                    Log.logDebugLine(context, tag + " >> onScanFailed >> errorCode: " + errorCode);
                    // Removing any queued 7 before sending one leaves a single 7 pending. From API
                    // 31, disabling the adapter needs BLUETOOTH_CONNECT, hence the permission
                    // check.
                    if (errorCode == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (messageHandler != null && advancedControl) {
                            messageHandler.removeMessages(5);
                            messageHandler.removeMessages(2);
                            messageHandler.removeMessages(8);
                            messageHandler.removeMessages(7);
                            messageHandler.sendEmptyMessage(7);

                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S || context.getApplicationContext().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                Log.writeToLog(tag, "BLE Scan : onScanFailed with code : going to disable BluetoothAdapter.getDefaultAdapter()" );
                                android.bluetooth.BluetoothAdapter.getDefaultAdapter().disable();
                            }
                        }
                    }
                    // ALREADY_STARTED from API 24 triggers a stop and restart, while an internal
                    // error calls reset(). Other codes, apart from the branch above, are only
                    // logged.
                    if (errorCode == SCAN_FAILED_ALREADY_STARTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        resetBleScan();
                    } else if (errorCode == ScanCallback.SCAN_FAILED_INTERNAL_ERROR) {
                        reset();
                    }
                }

                public void onScanResult(int callbackType, final ScanResult result) {
                    if (!firstMeasurementReceived) {
                        Log.logDebugLine(context, tag + ">> BLE Scan : success, first measurement received from the sensor");
                        firstMeasurementReceived = true;
                    }
                    // Like onLeScan, the measurement work runs on scanHandler, so both paths reach
                    // addMeasurement on one thread.
                    scanHandler.post(new Runnable() {
                        public void run() {
                            // Every foreground result refreshes lastRestartTime; onScanResult2
                            // measures its 20 s silence from it.
                            BleSensor.this.lastRestartTime = System.currentTimeMillis();
                            final long timestamp = System.currentTimeMillis();
                            addMeasurement(result.getDevice().getAddress(), result.getRssi(), timestamp, result.getScanRecord().getBytes());
                            // restartDelayMs is 50 while isCurrentBeaconConfMissionInProgress() is
                            // true and 1100 otherwise. scheduleTask runs only when the value
                            // changes, so a steady stream of results does not reschedule on each
                            // one.
                            if (NaoServiceManager.getService().getNaoContext().beaconConfManager.isCurrentBeaconConfMissionInProgress()) {
                                if (restartDelayMs != 50) {
                                    restartDelayMs = 50;
                                    scheduleTask(50);
                                }
                            } else {
                                if (restartDelayMs != 1100) {
                                    restartDelayMs = 1100;
                                    scheduleTask(1100);
                                }
                            }
                        }
                    });
                }
            };
        }
        return scanCallback;
    }

    /**
     * Tries up to three times and sleeps 500 ms on the calling thread after each failure, so three
     * failures block for about 1.5 s. Before Lollipop each try stops the legacy scan and then
     * starts it again; from Lollipop each try goes through startBleScan.
     */
    private boolean launchScan(boolean forced) {
        if (bluetoothAdapter == null) {
            Log.alwaysWarn(tag, "BLE Sensor launchScan(): bluetooth is null !!");
            return false;
        }
        boolean result = false;
        int count = 0;
        while (result == false && count < 3) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bluetoothAdapter.stopLeScan(this);
                result = bluetoothAdapter.startLeScan(this);
            } else {
                result = startBleScan(forced);
            }
            if (result == false) {
                Log.alwaysWarn(tag, "BLE Sensor launchScan(): didnt suceed in start scan, new try...");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            count++;
        }
        if (result == false) {
            Log.alwaysWarn(tag, "BLE Sensor launchScan(): failed to launch scan");
            return false;
        }
        Log.alwaysWarn(tag, "BLE Sensor launchScan(): scan launched !");
        return true;
    }

    @Override
    public void onScanFailed2() {
        Log.restricted(tag, " >> onExitMonitoringRegion");
    }

    @Override
    public void onBatchReady() {
        Log.restricted(tag, " >> onEnterCoverage");
    }

    /**
     * Accepts six hex pairs joined by ':' or '-', in any mix, with an optional trailing separator,
     * e.g. "aa-bb-cc-dd-ee-ff" or "AA:BB:CC:DD:EE:FF:". The pattern is compiled on every call, and
     * a null candidate makes matcher throw.
     */
    public boolean isValidMac(String candidate) {
        Pattern pattern = Pattern.compile("^([a-fA-F0-9]{2}[:\\-]){5}[a-fA-F0-9]{2}[:\\-]?$");
        return pattern.matcher(candidate).find();
    }

    @Override
    protected synchronized boolean startHardware(boolean forcedStart) {
        advertisementBatch.reset();
        lastDataTime = System.currentTimeMillis();
        lastRestartTime = System.currentTimeMillis();
        if (bluetoothAdapter == null) {
            Log.alwaysWarn(tag, "BLE Sensor BluetoothAdapter.getDefaultAdapter() is null");
            return false;
        }
        if (launchScan(forcedStart)) {
            setMode(2);
            return true;
        }
        return false;
    }

    @Override
    public void onScanStopped() {
        Log.restricted(tag, " >> onExitCoverage");
        pause();
    }

    @Override
    public void onScanStarted() {
        Log.restricted(tag, " >> onEnterMonitoringRegion");
        resume();
    }

    @Override
    public void onScanResult2(ScanResult result) {
        // Unlike the foreground paths, this is not posted to scanHandler, so addMeasurement runs
        // on the thread that delivers this call.
        long timestamp = System.currentTimeMillis();
        // Background results are only used when the foreground scan has been silent for over 20 s
        if (timestamp - lastRestartTime > 20_000 && (mode == 2 || mode == 3)) {
            addMeasurement(result.getDevice().getAddress(), result.getRssi(), timestamp, result.getScanRecord().getBytes());
            if (!collectingBackground) {
                collectingBackground = true;
                Log.writeToLog(tag, "onNewMeasurements >> start collecting data from Background scan");
                Log.logDebugLine(context, tag + " onNewMeasurements >> collecting data from Background scan");
            }
            if (isIntervalElapsed(timestamp) && messageHandler != null) {
                Log.restricted(tag, "*************** MSG_READY_TO_SEND");
                messageHandler.removeMessages(MESSAGE_SCAN_RESTART);
                messageHandler.sendEmptyMessage(MESSAGE_SCAN_RESTART);
            }
        } else {
            // A foreground result within 20 s, or a mode other than 2 or 3, ends the background
            // phase, so the next phase logs its start again.
            if (collectingBackground) {
                collectingBackground = false;
            }
        }
    }

    @Override
    public void deliverBatch(List<String> devicesAdrr) {
        Log.logDebugLine(context.getApplicationContext(), tag + " setDevicesFilter >> devicesAdrr: " + devicesAdrr.size());

        if (scanFilters == null) {
            Log.alwaysWarn(tag, "Scan filter not initialized: unable to set filer");
            return;
        }

        scanFilters.clear();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.alwaysWarn(tag,"cannot set scan filter before API 21");
            return;
        }

        for (String mac : devicesAdrr) {
            Log.logDebugLine(context.getApplicationContext(), tag + " setDevicesFilter >> " + mac + ", validate(mac): " + isValidMac(mac));
            // substring(0, 17) drops the trailing separator that isValidMac allows, e.g.
            // "aa-bb-cc-dd-ee-ff-" becomes "AA:BB:CC:DD:EE:FF".
            if (isValidMac(mac)) {
                // The filter takes only the upper-case, colon-separated form, e.g. "AA:BB:CC:DD:EE:FF".
                scanFilters.add(new ScanFilter.Builder().setDeviceAddress(mac.substring(0, 17).replace('-', ':').toUpperCase()).build());
            }
        }
    }

}
