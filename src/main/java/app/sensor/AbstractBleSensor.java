/*
 * Collects Bluetooth Low Energy advertisements through hardware start and stop methods that
 * subclasses supply, and hands each collected batch to a listener and an observer. The constructor
 * starts BL_Thread, whose looper owns the static SensorHandler. Calls such as enable, disable,
 * pause, resume, reset and quit mostly post message codes, and the handler runs the matching *Impl
 * method on that thread. A self-reposting task posts MESSAGE_SCAN_RESTART every restartDelayMs,
 * which flushes any collected advertisements through deliverMeasurements. addMeasurement and
 * deliverMeasurements both lock advertisementBatch and act only while mode is 2, and setUuidMap
 * turns a UUID map into entries of scanFilters.
 */
package app.sensor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.TSENSORBLEUUID;
import com.telmeno.naosdk.api.TSENSORTYPE;
import com.telmeno.naosdk.api.UuidMap;

import app.wifi.AbstractSensor;
import app.wifi.AdvertisementBatch;
import app.wifi.BleAdvertisement;
import app.wifi.MessageListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The mode field drives the lifecycle: 1 is set when a context exists or after a stop, -1 when
 * there is no context or a start fails, and 2 and 3 are tested as started and paused.
 */
public abstract class AbstractBleSensor extends AbstractSensor
{
    /**
     * Only VERY_LOW changes behaviour here: resetImpl returns at once for it, so no reset or
     * hardware retry happens in that mode.
     */
    public enum BleMode
    {
        VERY_LOW, LOW, HIGH
    }

    /**
     * Static, so all instances share one handler. It is built inside run() on BL_Thread, stays
     * null until that thread gets there, and each newly constructed sensor replaces it.
     */
    protected static SensorHandler messageHandler;
    /**
     * Raw list of ScanFilter objects, cleared and rebuilt by setUuidMap. It stays empty below
     * Android 5.0 because both filter builders skip older versions.
     */
    final List scanFilters = new ArrayList<>();
    /**
     * Minimum gap between resets on Android N and later; resetImpl ignores a sooner reset unless
     * active is set.
     */
    protected long     resetIntervalMs = 6000;
    protected boolean  advancedControl = false;
    protected long     scanIntervalMs  = 1_100;
    /**
     * Period of the repeating scan task and the idle threshold in isIntervalElapsed; startImpl,
     * enable and restartHardwareOnce all pass it to scheduleTask.
     */
    protected long     restartDelayMs  = 1_100;
    protected long     lastResetTime   = 0;
    protected long     lastRestartTime;
    protected BleMode  bleMode           = BleMode.HIGH;
    protected boolean  bluetoothEnabled    = false;
    protected long     lastDataTime;
    protected boolean  resetEnabled        = true;
    protected boolean  started             = false;
    /**
     * Separate looper thread started in the constructor; scanHandler runs posted work on it rather
     * than on BL_Thread.
     */
    protected HandlerThread scanThread;
    protected Handler  scanHandler;
    protected BluetoothAdapter bluetoothAdapter;
    protected MessageListener  dataListener;
    protected       UuidMap                uuidMap;
    /**
     * Lock shared by addMeasurement, deliverMeasurements and the scan-restart handler. It is
     * assigned last in the constructor, after initBluetooth.
     */
    protected final AdvertisementBatch     advertisementBatch;

    /**
     * Turns each pair of hex digits into one byte, high digit first; for example "0aff" gives 0x0A
     * and 0xFF, the latter stored as -1. The string must have even length or charAt(i+1) throws.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                                  + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Resolves the adapter, records whether it is enabled, then builds the periodic task. A
     * failure before the adapter is assigned, such as with a null context, is caught and logged,
     * which leaves bluetoothAdapter null and the task unbuilt.
     */
    private void initBluetooth() {
            BluetoothManager bluetoothManager = null;
            try {
                bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE); /* Android >= 4.3*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    bluetoothAdapter = bluetoothManager.getAdapter(); /* Android >= 4.3*/
                } else {
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); /* Android < 4.3*/
                }
                if (bluetoothAdapter != null) {
                    bluetoothEnabled = bluetoothAdapter.isEnabled();
                }
                // Runs on the constructing thread, so looper may not be set yet by run(); the task
                // is built either way, and run() creates handler itself.
                initRunnables();
            } catch (Exception e) {
                Log.alwaysWarn(tag, "Cannot get bluetoothManager !");
            }
    }

    /**
     * BL_Thread starts first so its looper and messageHandler can come up, then the scan thread
     * starts, mode is set from the context and Bluetooth is initialised.
     */
    public AbstractBleSensor(ContextWrapper context, ISensorObserver receiver) {
        tag = "[BLE]";
        observer = receiver;

        thread = new Thread(this);
        thread.setName("BL_Thread");
        thread.start();

        scanThread = new HandlerThread("Scan result thread");
        scanThread.start();
        scanHandler = new Handler(scanThread.getLooper());

        setMode(0);


        // A null context marks the sensor unavailable (-1); otherwise the context is kept and mode
        // becomes 1.
        if (context == null) {
            setMode(-1);
        } else {
            this.context = context;
            setMode(1);
        }
        initBluetooth();
        advertisementBatch = new AdvertisementBatch();
    }

    /**
     * With lastDataTime 5000 and the default restartDelayMs of 1100, now 6100 gives false and 6101
     * gives true, because the test is strictly greater.
     */
    protected boolean isIntervalElapsed(long now) {
        return ((now - lastDataTime) > restartDelayMs);
    }

    public void setAdvancedControl(boolean value) {
        advancedControl = value;
    }

    public void setResetEnabled(boolean value) {
        resetEnabled = value;
    }

    /**
     * Drops queued scan-restart, resume, pause, reset and stop messages so that none of them act
     * after this stop. Start, flush and BT messages stay queued.
     */
    public void stopImpl() {
        cancelPendingTasks();
        Log.logDebugLine(context.getApplicationContext(), tag + "stopSensorImpl >> status: " + mode + ", order: " + nextState);
        if (messageHandler != null) {
            messageHandler.removeMessages(MESSAGE_SCAN_RESTART);
            messageHandler.removeMessages(MESSAGE_BLE_RESUME);
            messageHandler.removeMessages(MESSAGE_BLE_PAUSE);
            messageHandler.removeMessages(MESSAGE_FORCE_BLE_RESET);
            messageHandler.removeMessages(MESSAGE_BLE_STOP);
        }

        // mode 2: started, 3: paused
        if ((mode == 2) || (mode == 3)) {
            stopHardware();
        } else {
            Log.alwaysWarn(tag, "Cannot stop BLE sensor: previous state = " + mode);
        }

        if (nextState == 1) {
            stopHardwareOnce();
        }
        // Logs and clears the per-delivery counts. A timestamp of 0 makes the next delivery open a
        // fresh five-minute window.
        logMeasurementSummary("stopSensorImpl ");
        timestamp = 0;
        // state 1 makes resetImpl, which needs state 0, do nothing until a later start succeeds.
        state     = 1;
        setMode(1);
    }

    /**
     * A sensor that is already started or paused returns true without touching the hardware.
     * Otherwise only a successful startHardware sets state 0 and returns true, and a failed start
     * from mode 1 moves mode to -1.
     */
    public boolean startImpl(boolean forceScan) {
        Log.restricted(tag, "startSensorImpl >> mIsLogger: " + active + ", advancedControl: " + advancedControl + ", isBleAvailable: " + isBleAvailable(context));
        scheduleTask(restartDelayMs);
        // When active or advancedControl is set and BLE is not usable, hardware restarts are tried
        // before the start itself.
        if (((active == true) || (advancedControl == true)) && (isBleAvailable(context) == false)) {
            forceRestartHardware();
        }

        if (mode != 2 && mode != 3) {
            setMode(1);
            if(bluetoothAdapter != null){
                // The adapter state is only logged; a start is still attempted when the radio is
                // not on.
                if(bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON){
                    Log.writeToLog(tag,"BLE hardware: " + bluetoothAdapter.getState());
                }
            }
            if (mode == 1 && startHardware(forceScan)) {
                state = 0;
                return true;
            } else {
                if(mode != 1){
                    Log.alwaysWarn(tag, "Cannot start BLE sensor: previous state = " + mode);
                }
                else {
                    setMode(-1);
                    Log.alwaysWarn(tag, "Cannot start BLE sensor: not available = " + mode);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Tries restartHardwareOnce up to three times and sleeps 100 ms after each failed try, so it
     * can block the calling thread for about 300 ms. An interrupt is printed and the loop goes on.
     */
    private void forceRestartHardware()
    {
        final int MAX_TIME = 3;

        boolean successStart = false;
        for (int i = 0; (successStart == false) && (i < MAX_TIME); ++i) {
            successStart = restartHardwareOnce();
            if (successStart == false) {
                Log.alwaysWarn(tag, "tryToStartHardware >> didnt suceed in start hardware, new try...");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean stopHardwareOnce()
    {
        cancelPendingTasks();
        return false;
    }
    private boolean restartHardwareOnce()
    {
        scheduleTask(restartDelayMs);
        return false;
    }

    /**
     * Needs Android 5.0 or later. The 16 bytes of a 32-hex-digit key go at offsets 2 to 17 of a
     * zeroed 23-byte template. A shorter key makes arraycopy throw, and extra digits are ignored.
     */
    public void addManufacturerFilter(String key)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//ScanFilter requires Android 5.0
            byte[] manufacturer    = new byte[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
            byte[] fixed_manufacturer = hexToBytes(key);
            System.arraycopy(fixed_manufacturer, 0, manufacturer, 2, 16);
            // A mask byte of 0xFF makes the filter compare that whole byte. Only bytes 2 to 17, which
            // hold the key, are compared, so the other bytes of the advertisement may hold anything.
            byte[] mask         = new byte[] {0,0,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,0,0,0,0,0};
            // setManufacturerData requires the mask to be as long as the data array; both are 23
            // bytes.
            ScanFilter filter   = new ScanFilter.Builder().setManufacturerData(MANUFACTURER_ID_PRESTO, manufacturer, mask).build();
            scanFilters.add(filter);
        }
    }

    /**
     * Each insert index counts the dashes already added, so 8, 13, 18 and 23 turn a 32-digit key
     * into the 8-4-4-4-12 UUID layout. A malformed result makes ParcelUuid.fromString throw.
     */
    private void addServiceUuidFilter(String key)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StringBuffer uuidBuffer = new StringBuffer(key);
            uuidBuffer.insert(8, '-').insert(13, '-').insert(18, '-').insert(23, '-');
            ScanFilter filter2 = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(uuidBuffer.toString())).build();
            scanFilters.add(filter2);
        }
    }

    /**
     * Past the nextState guard, the old filters are dropped first, so an empty map leaves none.
     * SERVICE entries become service-UUID filters and every other type becomes a manufacturer
     * filter.
     */
    public void setUuidMap(UuidMap map, boolean force)
    {
        if (nextState == 1 && !force) {
            return;
        }
        scanFilters.clear();
        uuidMap = map;
        if (map.getUuids().keySet().isEmpty()) {
            return;
        }
        for (Map.Entry<String, TSENSORBLEUUID> entry : map.getUuids().entrySet()) {
            boolean isService = entry.getValue().equals(TSENSORBLEUUID.SERVICE);
            String key = entry.getKey();
            if (!isService) {
                addManufacturerFilter(key);
                continue;
            }
            addServiceUuidFilter(key);
        }
    }

    protected abstract void stopHardware();
    protected abstract boolean startHardware(boolean forceScan);

    /**
     * Needs both the BLE system feature and an enabled adapter. A null context fails the first
     * check, then throws inside the try, where the catch leaves the second result false.
     */
    public static boolean isBleAvailable(ContextWrapper context) {
        boolean result1 = false;
        boolean result2 = false;

        /* First check: is there a Bluetooth Low Energy radio? */
        if (context != null && context.getSystemService(Context.BLUETOOTH_SERVICE) != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            result1 = true;

        }
        try {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE); /* Android >= 4.3*/
            BluetoothAdapter bluetoothAdapter;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothAdapter = bluetoothManager.getAdapter(); /* Android >= 4.3*/
            } else {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); /* Android < 4.3*/
            }
            if (bluetoothAdapter != null) {
                /* Ok, finally all is well, there is a BT LE adapter and we can use it */
                result2 = bluetoothAdapter.isEnabled();

            }
        } catch (Exception e) {
            result2 = false;
        }
        return (result1 && result2);
    }

    /**
     * Needs a context and, on Android 6.0 or later, a passing permission check. Unlike
     * isBleAvailable, it then uses the adapter saved by initBluetooth.
     */
    @Override
    public boolean isActive() {
        boolean result = false;
        if ((context == null) || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (PermissionChecker.checkPermission(context) == false))) {
            return false;
        }
        if (isBluetoothLeSupported() && (bluetoothAdapter != null)) {
            if (bluetoothAdapter.isEnabled()) {
                result = true;
            }
        }
        return result;
    }

    public boolean isBluetoothLeSupported() {
        /* First check: is there a Bluetooth Low Energy radio? */
        if (context != null && context.getSystemService(Context.BLUETOOTH_SERVICE) != null && (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Constructed in run(), so it binds to BL_Thread's looper. It holds the sensor only weakly, so
     * queued messages don't keep the sensor alive, and it drops messages once the sensor is
     * collected.
     */
    protected static class SensorHandler extends Handler
    {
        protected WeakReference owner;

        public SensorHandler(AbstractBleSensor owner1) {
            owner = new WeakReference(owner1);
        }

        @Override
        public void handleMessage(Message message) {
            AbstractBleSensor bleScanner = (AbstractBleSensor) owner.get();
            if ((message == null) || (bleScanner == null)) {
                return;
            }
            switch (message.what) {
                case MESSAGE_SCAN_RESTART:
                    // Holds the batch lock across the count and the delivery (Java locks are
                    // reentrant), so no advertisement slips in between them.
                    synchronized (bleScanner.advertisementBatch) {
                        if (bleScanner.advertisementBatch.getAdvertisementCount() > 0) {
                            bleScanner.deliverMeasurements();
                        }
                    }
                    break;
                case MESSAGE_BLE_START: {
                    bleScanner.startImpl(false);
                    break;
                }
                case MESSAGE_BLE_RESUME:
                    bleScanner.resumeImpl();
                    break;
                case MESSAGE_BLE_PAUSE:
                    bleScanner.pauseImpl();
                    break;
                case MESSAGE_BT_START:
                    bleScanner.restartHardwareOnce();
                    break;
                case MESSAGE_BT_STOP:
                    bleScanner.stopHardwareOnce();
                    break;
                case MESSAGE_BLE_STOP:
                    bleScanner.stopImpl();
                    break;
                case MESSAGE_FORCE_BLE_RESET:
                    // Messages posted by reset() carry no bundle, so this reads the default false.
                    boolean fromScanCallback = message.getData().getBoolean("scan_callback_reset", false);
                    bleScanner.resetImpl(fromScanCallback);
                    break;
                case MESSAGE_SENSOR_FLUSH:
                    bleScanner.flushImpl();
                    break;
                default:
                    Log.alwaysError("BleSensor", "Unexpected message!");
                    break;
            }
        }
    }

    /**
     * Replaces any pause still queued, so repeated calls collapse into one pause.
     */
    @Override
    public void pause() {
        Log.alwaysWarn(tag, "Pause Ble sensors .....");
        if (messageHandler != null) {
            messageHandler.removeMessages(MESSAGE_BLE_PAUSE);
            messageHandler.sendEmptyMessage(MESSAGE_BLE_PAUSE);
        }
    }

    /**
     * Marking mode 3 first lets resumeImpl restart the hardware and stopImpl stop it again.
     */
    public void pauseImpl() {
        setMode(3);
        stopHardware();

    }

    @Override
    public void resume() {
        Log.alwaysWarn(tag, "Resume Ble sensors .....");
        if (messageHandler != null) {
            messageHandler.removeMessages(MESSAGE_BLE_RESUME);
            messageHandler.sendEmptyMessage(MESSAGE_BLE_RESUME);
        }
    }

    public void resumeImpl() {
        Log.alwaysWarn(tag, "Resume Ble sensors >> isActive(): " + isActive() + " && mStatus: " + mode);
        // Only a paused sensor with BLE still usable restarts; startHardware is called directly,
        // not through startImpl.
        if (isActive() == true && mode == 3) {
            startHardware(false);
        }
    }

    /**
     * The base reset always runs. A reset message, replacing any queued one, is posted only when
     * the handler exists and resetEnabled is set.
     */
    @Override
    public void reset() {
        super.reset();
        Log.logDebugLine(context.getApplicationContext(), tag + " Reset Ble sensors from native ..... " + resetEnabled);
        Log.alwaysWarn(tag, "Reset Ble sensors from native ..... " + resetEnabled);
        if (messageHandler != null) {
            if(resetEnabled) {
                messageHandler.removeMessages(MESSAGE_FORCE_BLE_RESET);
                messageHandler.sendEmptyMessage(MESSAGE_FORCE_BLE_RESET);
            }
        }
    }

    /**
     * Acts only while started (mode 2) after a successful startImpl (state 0), and never in
     * VERY_LOW mode.
     */
    public void resetImpl(boolean fromScanCallback) {
        Log.logDebugLine(context.getApplicationContext(), tag + "resetImpl >> Reset BLE with status: " + mode + ", mode: " + bleMode + ", mIsLogger/advanced: " + active + "/" + advancedControl);
        if (bleMode == BleMode.VERY_LOW) {
            return;
        }
        if (mode == 2 && state == 0) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                long now = SystemClock.elapsedRealtime();
                // For example, a last reset at 10000 ms and now 14000 ms gives 4000 < 6000, so the
                // reset is skipped unless active is set.
                if ((now - lastResetTime) < resetIntervalMs && !active) {
                    Log.alwaysWarn(tag, "Reset BLE ignored to prevent reset scan too frequently on Android N ");
                } else {
                    // The stop, the 500 ms sleep and the start all block the calling thread,
                    // normally BL_Thread, which handles no other message meanwhile.
                    try {
                        stopImpl();
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    startImpl(fromScanCallback);
                    lastResetTime = SystemClock.elapsedRealtime();
                }
                return;
            }
            // Below Android N a reset never restarts the scan. It only retries the hardware when
            // the adapter is off and active or advancedControl is set.
            if ((active == true) || (advancedControl == true)) {
                if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                    forceRestartHardware();
                }
            }
        }
        return;
    }

    /**
     * Runs the base quit on BL_Thread, in order after any messages queued ahead of it.
     */
    public void flushImpl() {
        super.quit();
    }

    @Override
    public void quit() {
        // At most one flush is queued at a time.
        if (messageHandler != null && !messageHandler.hasMessages(MESSAGE_SENSOR_FLUSH)) {
            messageHandler.sendEmptyMessage(MESSAGE_SENSOR_FLUSH);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * A gap of more than five minutes (300000 ms) since the previous delivery, or more than
     * interval stored counts, triggers a summary log.
     */
    protected void deliverMeasurements() {
        synchronized (advertisementBatch) {
            if (mode == 2) {
                if (dataListener != null) {
                    dataListener.onMessage(advertisementBatch);
                }
                if (observer != null)
                {
                    Log.restricted(tag, "*************** bleMeas : " + advertisementBatch.getAdvertisementCount());
                    long timestamp = System.currentTimeMillis();
                    observer.notifyOfNewData(TSENSORTYPE.BLE, advertisementBatch.toBytes());
                    synchronized (measurements) {
                        // The first delivery after a stop seeds the timestamp, so its gap is 0 and
                        // never counts as silence.
                        if (this.timestamp == 0) {
                            this.timestamp = timestamp;
                        }
                        measurements.add(Integer.valueOf(advertisementBatch.getAdvertisementCount()));
                        // For example, a previous delivery at 1000000 ms and this one at 1301000
                        // ms give a gap of 301000 ms, above 300000, so the summary logs this count
                        // too and then clears the list.
                        if ((this.timestamp != 0) && (timestamp > this.timestamp + 5 * 60 * 1000L)) {
                            logMeasurementSummary("delivery completed nothing since " + (timestamp - this.timestamp) + "ms");
                        } else if (measurements.size() > interval) {
                            logMeasurementSummary("delivery completed more than " + interval);
                        }
                        this.timestamp = timestamp;
                    }
                }
                // isIntervalElapsed measures against this batch timestamp.
                lastDataTime = advertisementBatch.getTimestamp();
                advertisementBatch.reset();
            }
        }
    }

    /**
     * Each count is followed by a comma, so [3, 5] logs as " >> [3,5,]", and an empty list logs no
     * bracket part.
     */
    @Override
    protected void logMeasurementSummary(String prefix) {
        synchronized (measurements) {
            String summary = "";
            if (measurements.size() > 0) {
                String list = " >> [";
                Iterator iterator = measurements.iterator();
                while (iterator.hasNext()) {
                    list = list + (Integer) iterator.next() + ",";
                }
                summary = list + "]";
            }
            Log.logDebugLine(context, tag + prefix + "[STATUS] with (" + measurements.size() + " meas): " + summary);
            measurements.clear();
        }
    }

    public void setDataListener(MessageListener listener) {
        dataListener = listener;
    }
    /**
     * The task is built once. When run, it replaces any pending MESSAGE_SCAN_RESTART and reposts
     * itself after restartDelayMs (1100 ms by default). The chain stops if messageHandler is null.
     */
    protected void initRunnables() {
        if (handler == null && looper != null) {
            handler =  new Handler(looper);
        }
        if (task == null) {
            task = new Runnable() {
                @Override
                public void run() {
                    if(messageHandler != null) {
                        messageHandler.removeMessages(MESSAGE_SCAN_RESTART);
                        messageHandler.sendEmptyMessage(MESSAGE_SCAN_RESTART);
                        handler.postDelayed(task, restartDelayMs);
                    }
                }
            };
        }
    }
    /**
     * Returns false until BL_Thread has built messageHandler. Otherwise it queues a start unless
     * one is pending and returns true before that start has run.
     */
    @Override
    public synchronized boolean enable() {
        scheduleTask(restartDelayMs);
        if (messageHandler != null) {
            if (!messageHandler.hasMessages(MESSAGE_BLE_START)) {
                messageHandler.sendEmptyMessage(MESSAGE_BLE_START);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void finalize() {
        setMode(0);
        context = null;
    }
    /**
     * Posts a stop, then checks mode up to ten times 20 ms apart, about 200 ms in all. It returns
     * once the sensor is neither started nor paused, on timeout or on interrupt, and doesn't say
     * which.
     */
    @Override
    public synchronized void disable() {
        cancelPendingTasks();
        if (messageHandler != null) {
            if (!messageHandler.hasMessages(MESSAGE_BLE_STOP)) {
                messageHandler.sendEmptyMessage(MESSAGE_BLE_STOP);
            }
        }
        // wait briefly until the sensor has left the started/paused state
        int attempt = 0;
        while (attempt++ < 10)
        {
            try {
                if ((mode != 2) && (mode != 3)) {
                    break;
                }
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * Looper.prepare must run before myLooper and before the handlers are created, since
     * SensorHandler binds to the current thread's looper. Looper.loop then blocks here,
     * dispatching messages.
     */
    @Override
    public void run() {
        Looper.prepare();
        looper = Looper.myLooper();
        Log.restricted(tag, "BLE Looper.prepare() ");
        messageHandler = new SensorHandler(this);
        handler = new Handler(looper);
        state = -1;
        Looper.loop();
    }
    public abstract void deliverBatch(List<String> measurements);

    /**
     * Subclasses call this with each scan result. Results are dropped unless mode is 2, and the
     * batch lock keeps additions from interleaving with a delivery.
     */
    protected void addMeasurement(String address, int rssi, long timestamp, byte[] data) {
        synchronized (advertisementBatch) {
            if (mode == 2) {
                BleAdvertisement advertisement = new BleAdvertisement(timestamp, address, data, rssi);
                advertisementBatch.addAdvertisement(advertisement);
            }
        }
    }

    /**
     * The codes must stay distinct because removeMessages and hasMessages match on them.
     */
    protected static final int MESSAGE_SENSOR_FLUSH   = 9;
    protected static final int MESSAGE_BT_START       = 8;
    protected static final int MESSAGE_BT_STOP        = 7;
    protected static final int MESSAGE_FORCE_BLE_RESET    = 6;
    protected static final int MESSAGE_BLE_STOP           = 5;
    protected static final int MESSAGE_BLE_RESUME     = 4;
    protected static final int MESSAGE_BLE_PAUSE          = 3;
    protected static final int MESSAGE_BLE_START          = 2;
    protected static final int MESSAGE_SCAN_RESTART   = 1;
    /**
     * Company identifier that addManufacturerFilter passes to setManufacturerData.
     */
    protected static final int MANUFACTURER_ID_PRESTO = 76;
}
