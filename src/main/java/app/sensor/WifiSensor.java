/*
 * Runs Wi-Fi scanning as a sensor on its own looper thread, which owns a static ScanHandler;
 * enable, disable and reset post messages 2, 3 and 4 that run startScanner, stopScanner and
 * resetWifi on that thread. The mode field drives the lifecycle: -1 error, 0 before run() finishes
 * initListeners, 1 initialized, 2 running. While running, launchScan starts a platform scan and
 * posts message 1 a second later; processScan delivers the buffer to the listener and observer
 * once both the results broadcast and that message have arrived, then starts the next scan. With
 * optimisation on, saved networks are disabled while scanning, and a telephony listener resets
 * Wi-Fi on a mobile data stall.
 */
package app.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telmeno.helpers.Log;
import com.telmeno.helpers.NetworkHelper;
import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.SensorConfigParam;
import com.telmeno.naosdk.api.TSENSORPOWERMODE;
import com.telmeno.naosdk.api.TSENSORTYPE;

import app.wifi.AbstractSensor;
import app.wifi.MessageListener;
import app.wifi.WifiScanResults;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The numeric state field mirrors mode for reset(): 0 while the scanner runs, 1 after run() or
 * stopScanner.
 */
public class WifiSensor extends AbstractSensor  {
    /**
     * Static, so every instance shares one handler; the last sensor whose run() executes replaces
     * it for all of them.
     */
    private static ScanHandler scanHandler;
    private long lastScanStart;
    private long lastScanEnd;
    private WifiManager wifiManager;

    private IntentFilter scanFilter = null;
    private IntentFilter supplicantFilter = null;
    private IntentFilter networkFilter = null;
    private boolean wifiEnabled = false;
    /**
     * Stamped after each delivered scan; resetOnDataStall skips any reset within 6000 ms of it.
     */
    private long lastResetTime = 0;
    private WifiScanResults scanBuffer = null;
    private WifiScanResults lastBuffer = null;
    private WifiManager.WifiLock wifiLock = null;
    private ScanReceiver scanReceiver = null;
    private SupplicantReceiver supplicantReceiver = null;
    private NetworkReceiver networkReceiver = null;
    /**
     * Set when message 1 fires and cleared after delivery or by stopScanner; processScan delivers
     * only while it is true.
     */
    private boolean scanRequested = false;
    /**
     * Keeps reset() from queueing a second message 4; cleared by resetWifi on a running scanner,
     * or by processScan when a real scan returns results.
     */
    private boolean resetPending = false;
    private boolean idle = false;
    private MessageListener scanListener = null;
    /**
     * Holds the configurations disableNetworks switched off, so restoreNetworks can re-enable
     * exactly those.
     */
    private ArrayList disabledNetworks = null;
    private boolean optimizeEnabled = false;
    private boolean networksDisabled = false;
    private String lastBssid = null;
    boolean restarting        = false;
    /**
     * Milliseconds from startTime to the latest delivery, -1 before the first;
     * hasBetterAccessPoint uses it to block roaming in the first 10 s after start or a restart.
     */
    private long measurementInterval =  -1;
    private long startTime = 0;
    private PhoneStateListener phoneListener = null;

    /**
     * Static like the handler, so once one receiver of a kind is registered, no other instance
     * registers its own receiver of that kind until it is unregistered.
     */
    private static boolean scanReceiverRegistered = false;
    private static boolean supplicantReceiverRegistered = false;
    private static boolean networkReceiverRegistered = false;

    public WifiSensor(ContextWrapper con, ISensorObserver observer, boolean opti) {
        super();
        tag = "[Wifi]";
        setObserver(observer);
        this.context = con;
        // The application context is used for the Wi-Fi service; a null manager puts the sensor in
        // error mode -1.
        wifiManager = (WifiManager) con.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mode = 0; // not initialized
        if (con == null || wifiManager == null) {
            mode = -1; // error
        }
        optimizeEnabled = opti;

        startTime = System.currentTimeMillis();
        // The thread runs run(), which builds the looper and handler and calls initListeners.
        thread = new Thread(this);
        thread.setName("WS_Thread");
        thread.start();
        // Waits until run() has made the handler and the listeners, so an enable() or quit() right
        // after construction reaches this sensor.
        synchronized (this) {
            // Mode -1 also ends this wait, because initListeners returns at once when mode is not
            // 0 and so leaves -1 in place.
            while (mode == 0) {
                try {
                    wait(10);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Creates the scanner inner objects and starts the scanning.
     */
    private void startScanner() {
        // Only reached through message 2, so it always runs on the sensor thread.
        wifiEnabled = (wifiManager != null) && wifiManager.isWifiEnabled();
        // Mode 1 is the only state that builds everything; setOptimization sees mode 1 here, so
        // disableNetworks runs when optimisation is on.
        if (mode == 1) {
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "com.telmeno.Nao");
            // Not reference counted, so the single release in stopScanner frees the lock whatever
            // the number of acquires.
            wifiLock.setReferenceCounted(false);
            scanBuffer = new WifiScanResults();
            setOptimization(optimizeEnabled);
            if (wifiLock != null && !wifiLock.isHeld()) {
                try {
                    wifiLock.acquire();
                } catch (Exception e) {
                    Log.alwaysWarn(getClass().getName(),"cannot acquire Wifi Lock : " + e);
                }
            }

            scanFilter = new IntentFilter();
            scanFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            supplicantFilter = new IntentFilter();
            supplicantFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            networkFilter = new IntentFilter();
            networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

            scanReceiver= new ScanReceiver();
            supplicantReceiver = new SupplicantReceiver();
            networkReceiver = new NetworkReceiver();

            // Each register passes scanHandler, so onReceive runs on the sensor thread, in order
            // with the queued messages.
            scanReceiver.register();
            supplicantReceiver.register();
            networkReceiver.register();

            // One try plus up to nine retries a second apart, so about nine seconds at most; mode
            // becomes 2 even if every try fails.
            boolean scanLaunched = launchScan();
            int ini = 0;
            while (ini < 9 && !scanLaunched) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                scanLaunched = launchScan();
                ini++;
            }

            mode = 2; // running
            state = 0;
        } else if (mode == 2) {
            // A start request while already running only drops any further queued start requests.
            scanHandler.removeMessages(2);
        } else {
            Log.alwaysWarn(getClass().getName(),"cannot start Wifi scanner (not ready)");
        }
    }


    /**
     * Stops the scanner and cleans everything up.
     */
    private void stopScanner() {
        // Clears queued scan-delay, reset, start and stop messages so none acts on a scanner that
        // is being taken down.
        if (scanHandler != null) {
            scanHandler.removeMessages(1);
            scanHandler.removeMessages(4);
            scanHandler.removeMessages(2);
            scanHandler.removeMessages(3);
            scanRequested = false;
        }
        // The teardown runs only when running; in any other mode only the queue is cleared and a
        // warning is logged.
        if (mode == 2) {
            if (scanReceiver != null) {
                scanReceiver.unregister();
            }

            if (supplicantReceiver != null) {
                supplicantReceiver.unregister();
            }
            if (networkReceiver != null) {
                networkReceiver.unregister();
            }

            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
            }
            // Runs while mode is still 2, so restoreNetworks re-enables the saved networks before
            // the objects are dropped.
            setOptimization(false);
            scanBuffer = null;
            scanReceiver = null;
            supplicantReceiver = null;
            networkReceiver = null;
            scanFilter = null;
            supplicantFilter = null;
            networkFilter = null;
            wifiLock = null;
            // Back in mode 1, a later message 2 rebuilds the lock, buffer, filters and receivers
            // from scratch.
            mode = 1; // initialized
            state = 1;
        } else {
            Log.alwaysWarn(getClass().getName(),"cannot stop Wifi scanner (not running)");
        }
    }

    private boolean turnWifiOff() {
        // Radio toggles lock on the manager so the off and on calls from different threads do not
        // interleave.
        synchronized(wifiManager) {
            return NetworkHelper.turnWifiOff(context);
        }
    }

    private boolean turnWifiOn() {
        if(context == null) {
            Log.alwaysError(getClass().getName(), "Error turnWifiOn : ContextWrapper is null!");
            return false;
        }
        synchronized(wifiManager) {
            return NetworkHelper.turnWifiOn(context);
        }
    }

    @Override
    protected void finalize() {
        scanListener = null;
        this.context = null;
        wifiManager = null;
    }

    @Override
    public boolean isActive() {
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    @Override
    public boolean isRunning() {
        return (mode == 2);
    }

    @Override
    public void reset() {
        super.reset();
        // Only a running scanner is reset, and only when no reset is already pending.
        if (state == 0) {
            if (!resetPending) {
                resetPending = true;
                long currTime = System.currentTimeMillis();
                long elapsed = currTime - lastScanStart;
                long minElapsed = 5000;
                // A reset waits until at least 5000 ms after the last scan start; for example, a
                // scan started 2000 ms ago gives a 3000 ms delay.
                if (elapsed >= minElapsed) {
                    Log.restricted(getClass().getName(),"MSG_RESET message posted");
                    scanHandler.sendEmptyMessage(4);
                } else {
                    long delay = minElapsed - elapsed;
                    Log.restricted(getClass().getName(),"MSG_RESET message posted with a " + delay + "ms delay");
                    scanHandler.sendEmptyMessageDelayed(4, delay);
                }
            }
        }
    }


    @Override
    public void run() {
        // The looper belongs to the sensor thread; Looper.loop() blocks here until the looper is
        // quit.
        Looper.prepare();
        looper = Looper.myLooper();

        // Handler bound to this thread's looper for message scheduling
        scanHandler = new ScanHandler(this);
        state = 1;

        initListeners();

        Looper.loop();
    }

    @Override
    public void start() {
        super.start();
        Log.alwaysWarn(getClass().getName(), "Starting Wifi sensors from native .....");

        // updateState is called only when the inherited active flag is still false after
        // super.start().
        if(!active) {
            updateState(0,0);
        }
    }

    @Override
    public void stop() {
        super.stop();
        Log.alwaysWarn(getClass().getName(), "Stoping Wifi sensors from native .....");

        // updateState(1,0) is called only when the inherited active flag is false after
        // super.stop().
        if(!active) {
            updateState(1,0);
        }
    }

    private void disableNetworks() {
        if (wifiManager != null && !networksDisabled) {
            // The connection is dropped only in these four supplicant states, in which a link is
            // up or being set up.
            if ( wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED ||
                    wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.ASSOCIATING||
                    wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.FOUR_WAY_HANDSHAKE ||
                    wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.GROUP_HANDSHAKE)
            {
                wifiManager.disconnect();
            }

            disabledNetworks = new ArrayList();
            List<WifiConfiguration> confNetwks = wifiManager.getConfiguredNetworks();
            // The list is null while Wi-Fi is off.
            if (confNetwks != null) for(WifiConfiguration confNet:confNetwks) {
                // Networks already disabled are not recorded, so restoring leaves them disabled.
                if ( confNet.status != WifiConfiguration.Status.DISABLED ) {
                    disabledNetworks.add(confNet);
                    Log.alwaysWarn(getClass().getName(),"DBG: disable network :" + confNet.SSID + "  id:" + confNet.networkId);
                    wifiManager.disableNetwork(confNet.networkId);
                }
            }
            // Saving the configuration keeps the disabled flags for the whole scanning session.
            wifiManager.saveConfiguration();
            networksDisabled = true;
        }
    }

    private void restoreNetworks() {
        if (wifiManager != null && networksDisabled) {
            if (disabledNetworks != null) {
                WifiConfiguration network = null;
                for (Object wc : disabledNetworks) {
                    network = (WifiConfiguration) wc;
                    // The stored networks are enabled again under their own ids.
                    int netId = network.networkId;
                    Log.alwaysWarn(getClass().getName(),"DBG: enable network :" + network.SSID + "  id:" + netId);
                    // Negative ids are skipped; enableNetwork with false leaves the other networks
                    // enabled.
                    if (netId >= 0) {
                        wifiManager.enableNetwork(netId, false);
                    }
                }
            }
            wifiManager.saveConfiguration();
            disabledNetworks = null;
            networksDisabled = false;
            // After the networks are re-enabled, reassociate asks the supplicant to connect again.
            wifiManager.reassociate();
        }
    }

    /**
     * Returns true if a stronger access point with the same SSID as the current one is visible.
     */
    private boolean hasBetterAccessPoint(){
        boolean result = false;
        if(wifiManager == null){
            return result;
        }

        if(wifiManager.getConnectionInfo() == null){
            return result;
        }

        SupplicantState state = wifiManager.getConnectionInfo().getSupplicantState();
        if(state == null){
            return result;
        }else{
            if(state.equals(SupplicantState.ASSOCIATED) && state.equals(SupplicantState.COMPLETED)){
                return result;
            }
        }

        // Only a weak link is looked at: an RSSI of -75 dBm goes on, while -65 dBm returns false.
        if (wifiManager.getConnectionInfo().getRssi() > -70) { //current signal is strong enough
            return result;
        }

        boolean candidate_found = false;

        List<ScanResult> scans = wifiManager.getScanResults();
        if(scans != null) {
            for (int i = 0; i < scans.size(); i++) {
                // The scan result SSID is wrapped in quotes to compare with the quoted SSID from
                // the connection info; a different BSSID marks another access point of the same
                // network.
                if (("\"" + scans.get(i).SSID + "\"").equals(wifiManager.getConnectionInfo().getSSID()) && !scans.get(i).BSSID.equals(wifiManager.getConnectionInfo().getBSSID())) {
                    if (scans.get(i).level > wifiManager.getConnectionInfo().getRssi()) {
                        candidate_found = true;
                        break;
                    }
                }
            }
        }

        result = candidate_found;

        // For example, a delivery 4000 ms after startTime gives an interval of 4000, so the result
        // is forced to false.
        if(measurementInterval != -1 && measurementInterval < 10000){

            result = false;
        }

        return result;
    }

    /**
     * Synchronized with processScan, so the buffer is not cleared while a delivery reads it.
     */
    private synchronized boolean launchScan() {
        boolean result = false;
        if (this.scanBuffer != null) {
            this.scanBuffer.clear();
        }
        // This stamp is the start of the scan window given to setResults and the base for the 5000
        // ms gap in reset().
        this.lastScanStart = System.currentTimeMillis();
        if(wifiManager != null){
            result = wifiManager.startScan();
            if (!result) {
                Log.restricted(getClass().getName(),"Error in launchScan(): mWifiMng.startScan() failed!");
            }
        }

        if (scanHandler == null) {
            Log.restricted(getClass().getName(),"Error in launchScan(): mWifiCollectorHandler is null!");
            result = false;
        }

        // After a started scan, the thread sleeps 100 ms and then schedules message 1 for 1000 ms
        // later; the result is whether that message was queued.
        if (result) {
            try {
                Thread.sleep(100);
            } catch(InterruptedException e) {
            }
            Message msg = Message.obtain(scanHandler, 1);
            if (msg != null) {
                result = scanHandler.sendMessageDelayed(msg, 1000);
            } else {
                result = false;
            }
        }
        if (!result) {
            Log.alwaysError(getClass().getName(),"Error: cannot start a new wifi scan!");
        }
        return result;
    }

    private void resetWifi() {
        // With Wi-Fi switched off the reset is skipped, and resetPending stays set.
        if (wifiManager != null && ! wifiManager.isWifiEnabled()) { //if wifi is turned off do not reset wifi
            return ;
        }

        Log.restricted(getClass().getName(),"reset lvl1");
        int previousMode = mode;
        if (previousMode == 2) {
            // Runs on the sensor thread, so the scanner is stopped and started here directly: a
            // queued stop would only run after this reset, and stop the scanner for good.
            stopScanner();

            // The radio is switched off and on only when the supplicant has not reached COMPLETED.
            if ( wifiManager.getConnectionInfo() != null && wifiManager.getConnectionInfo().getSupplicantState() != SupplicantState.COMPLETED) {
                Log.restricted(getClass().getName(),"reset lvl2");
                turnWifiOff();
                turnWifiOn();
            }
            if (previousMode == 2) {
                startScanner();
            }

            resetPending = false;
        }
    }

    public synchronized void processScan(boolean realScan) {
        // Results that arrive while not running are ignored.
        if(mode == 2) {
            if(realScan) {
                this.lastScanEnd = System.currentTimeMillis();
                if (this.scanBuffer != null) {
                    this.scanBuffer.setResults(this.wifiManager.getScanResults(), this.lastScanStart, this.lastScanEnd);
                }
                // A real scan with at least one result cancels a queued reset, since scanning
                // evidently works.
                if (resetPending && scanBuffer != null && scanBuffer.resultCount() > 0) {
                    if (scanHandler != null) {
                        scanHandler.removeMessages(4);
                    }
                    resetPending = false;
                    Log.restricted(getClass().getName(),"Removing pending MSG_RESET messages from the queue");
                }
            }

            if (scanRequested) {
                // Measured from startTime, which is set at construction and after each roaming
                // restart.
                measurementInterval = System.currentTimeMillis()-startTime;

                // lastBuffer and scanBuffer refer to the same object, which is cleared further
                // down.
                lastBuffer = this.scanBuffer;
                if (scanListener != null) {
                    scanListener.onMessage(lastBuffer);
                }

                if (this.observer != null) {
                    observer.notifyOfNewData(TSENSORTYPE.WIFI, this.scanBuffer.toBytes());
                    synchronized(measurements) {
                        Log.restricted(tag, "*************** wifiMeas");
                        long currTime = System.currentTimeMillis();
                        // The first delivery only stamps the time; after that each gap is stored,
                        // so a delivery at 12,500 ms after one at 10,000 ms adds 2500.
                        if(this.timestamp == 0){
                            this.timestamp = currTime;
                        }else{
                            measurements.add((int) (currTime - this.timestamp));
                        }
                        // A gap over 30,000 ms logs a summary; otherwise a summary is logged once
                        // the stored gaps outnumber the inherited interval.
                        if(this.timestamp != 0 && currTime > this.timestamp + 30000) { //generate warning
                            logMeasurementSummary("No WifiInfo delivery completed since " + (currTime - this.timestamp) + "ms");
                        } else {
                            if (measurements.size() > interval) {
                                logMeasurementSummary("More than " + interval + " WifiInfo delivery completed");
                            }
                        }
                        this.timestamp = currTime;
                    }
                }

                // Stamped on each delivery, so resetOnDataStall skips any reset within 6000 ms of
                // a delivery.
                this.lastResetTime = System.currentTimeMillis();
                this.scanRequested = false;
                this.scanBuffer.clear();

                try {
                    // Roaming to a stronger access point is forced by stopping the scanner,
                    // waiting 2500 ms, then starting it again; this runs on the sensor thread
                    // while the sensor lock is held.
                    if (hasBetterAccessPoint()) {
                        try {
                            this.restarting = true;
                            stopScanner();
                            Thread.sleep(2500);
                            startScanner();
                            startTime = System.currentTimeMillis();

                        } catch (InterruptedException e) {
                            Log.alwaysError(getClass().getName(), e.toString());
                        }
                    }
                    // The empty string makes the first matching BSSID count as a change, so it is
                    // logged and stored.
                    if (lastBssid == null) {
                        lastBssid = new String();
                    }
                    // BSSID changes are tracked only while associated or connected and a BSSID is
                    // reported.
                    if (lastBssid != null && wifiManager != null && wifiManager.getConnectionInfo() != null &&  wifiManager.getConnectionInfo().getSupplicantState() != null && (wifiManager.getConnectionInfo().getSupplicantState().equals(SupplicantState.ASSOCIATED) || wifiManager.getConnectionInfo().getSupplicantState().equals(SupplicantState.COMPLETED)) && wifiManager.getConnectionInfo().getBSSID() != null) {
                        if (!lastBssid.equalsIgnoreCase(wifiManager.getConnectionInfo().getBSSID())) {
                            Log.alwaysWarn(getClass().getName(),lastBssid + " - [ " + wifiManager.getConnectionInfo().getBSSID() + " ]");
                            lastBssid = wifiManager.getConnectionInfo().getBSSID();
                        }
                    }

                } catch (NullPointerException e) {
                    Log.alwaysError(getClass().getName(), e.toString());
                }

                // After a roaming restart, startScanner has already launched a scan, so no second
                // scan is started here.
                if(!this.restarting) {
                    this.launchScan();
                }
                this.restarting = false;
            }
        }
    }

    public synchronized void setOptimization(boolean value) {
        optimizeEnabled = value;
        // In mode 0 the value is only stored; startScanner applies it later when it runs in mode
        // 1.
        if ((this.mode == 1) || (this.mode == 2)) {
            if (optimizeEnabled) {
                disableNetworks();
            } else {
                restoreNetworks();
            }
        }
        Log.restricted(getClass().getName(),"ws_optim="+optimizeEnabled+" disabled="+networksDisabled);
    }

    private class ScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            WifiSensor.this.processScan(true);
        }
        public void register()   {
            // The filter is null until startScanner builds it, so registering before then does
            // nothing.
            if(context != null && scanFilter != null && !scanReceiverRegistered)	{
                // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver.
                context.registerReceiver(this, scanFilter, null, scanHandler, Context.RECEIVER_NOT_EXPORTED);
                scanReceiverRegistered = true;
            }
        }

        public void unregister() {
            if(scanReceiverRegistered && context != null)
            {
                try
                {
                    // IllegalArgumentException from unregisterReceiver is logged, and the static
                    // flag then stays true.
                    context.unregisterReceiver(this);
                    scanReceiverRegistered = false;
                }catch(IllegalArgumentException e)
                {
                    Log.alwaysError(getClass().getName(), e.toString());
                }
            }
        }

    }

    private class SupplicantReceiver extends BroadcastReceiver {
        private SupplicantState lastState = null;

        @Override
        public void onReceive(Context c, Intent intent) {
            SupplicantState newState = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            // Only a fall from COMPLETED straight to DISCONNECTED triggers reset(); the first
            // event only records the state.
            if ( lastState != null && lastState == SupplicantState.COMPLETED && newState == SupplicantState.DISCONNECTED) {
                WifiSensor.this.reset();
            }
            lastState = newState;
        }

        public void register() {
            if(context != null && supplicantFilter != null && !supplicantReceiverRegistered) {
                // Registered with scanHandler, so state changes are handled on the sensor thread.
                context.registerReceiver(this, supplicantFilter, null, scanHandler, Context.RECEIVER_NOT_EXPORTED);
                supplicantReceiverRegistered = true;
            }
        }

        public void unregister() {
            if( supplicantReceiverRegistered && context != null) {  //only when already registered
                try
                {
                    context.unregisterReceiver(this);
                    supplicantReceiverRegistered = false;
                }catch(IllegalArgumentException e)
                {
                    Log.alwaysError(getClass().getName(), e.toString());
                }
            }
        }
    }

    private class NetworkReceiver extends BroadcastReceiver {
        public void register() {
            if(context != null && networkFilter != null && !networkReceiverRegistered) {
                // Registered on scanHandler like the other receivers; this receiver only logs.
                context.registerReceiver(this, networkFilter, null, scanHandler, Context.RECEIVER_NOT_EXPORTED);
                networkReceiverRegistered = true;
            }
        }

        public void unregister() {
            if(networkReceiverRegistered) {
                try {
                    context.unregisterReceiver(this);
                    networkReceiverRegistered = false;
                } catch (IllegalArgumentException e) {
                    Log.alwaysError(getClass().getName(), e.toString());
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Events without network info or state are dropped; the rest only log the state name.
            NetworkInfo nw = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (nw == null || nw.getState() == null) {
                return;
            }
            Log.restricted(getClass().getName(),"Net state --> " + nw.getState().name());
        }
    }

    private static class ScanHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a sensor alive; once it is collected,
         * messages are ignored.
         */
        private WeakReference owner;

        public ScanHandler(WifiSensor sensor)   {
            owner = new WeakReference(sensor);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiSensor sensor = (WifiSensor) owner.get();
            if ( msg  != null && sensor != null){
                switch (msg.what) {
                    // If results already arrived they are delivered now; otherwise the results
                    // broadcast delivers them, since scanRequested is now set.
                    case 1: // scan delay elapsed
                        sensor.scanRequested= true;
                        if (sensor.scanBuffer != null && sensor.scanBuffer.resultCount() > 0) {
                            sensor.processScan(false);
                        }
                        break;

                    case 2: // start scanner
                        sensor.startScanner();
                        break;

                    case 3: // stop scanner
                        sensor.stopScanner();
                        break;

                    // Resets are handled here, on the sensor thread, in queue order with start and
                    // stop requests.
                    case 4: // reset
                        sensor.resetWifi();
                        break;

                    default:
                        Log.alwaysError(getClass().getName(), "Unexpected message!");
                        break;
                }
            }
        }
    }

    private synchronized void initListeners() {
        // Runs once, from run(); any mode other than 0, including -1, leaves everything as is.
        if(mode != 0) {
            return;
        }

        // The data-state listener is installed only when optimisation was requested at
        // construction.
        if(optimizeEnabled) {
            phoneListener = new PhoneStateListener() {
                public long lastChangeTime = 0;
                public int dataState = TelephonyManager.DATA_DISCONNECTED;
                public boolean connectSeen = false;

                @Override
                public void onDataConnectionStateChanged(int state) {
                    String desc = "UNKNOWN";
                    switch(state) {
                        case TelephonyManager.DATA_DISCONNECTED:
                            desc = "DATA_DISCONNECTED";
                            break;
                        case TelephonyManager.DATA_CONNECTING:
                            desc = "DATA_CONNECTING";
                            break;
                        case TelephonyManager.DATA_CONNECTED:
                            desc = "DATA_CONNECTED";
                            break;
                        case TelephonyManager.DATA_SUSPENDED:
                            desc = "DATA_SUSPENDED";
                            break;
                        default:
                            break;
                    }
                    Log.restricted(getClass().getName(),"Telephony Data state --> " + desc);
                    // A stall is a DISCONNECTED report that follows an earlier DISCONNECTED by
                    // more than 6000 ms after a connection was seen; for example, a drop at t=0
                    // and a repeat at t=7000 trigger the reset.
                    if(state == TelephonyManager.DATA_DISCONNECTED) {
                        if(dataState != TelephonyManager.DATA_DISCONNECTED) {
                            lastChangeTime = System.currentTimeMillis();
                        } else {
                            long currTime = System.currentTimeMillis();
                            if ( currTime - lastChangeTime > 6000 && connectSeen) {
                                //Detected data stall!!
                                resetOnDataStall();
                                connectSeen = false;
                            }
                        }
                    } else {
                        // Any non-disconnected state after a disconnect marks that a connection
                        // was seen again.
                        if(dataState == TelephonyManager.DATA_DISCONNECTED) {
                            connectSeen = true;
                        }
                    }
                    dataState = state;
                }
            };
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        }
        wifiEnabled = (wifiManager != null) && wifiManager.isWifiEnabled();
        // Setting mode 1 releases the constructor's wait.
        mode= 1;
    }

    protected void resetOnDataStall() {
        // For example, a delivery 4000 ms ago means no reset, while one 7000 ms ago lets the radio
        // toggle and reset() go ahead.
        if (System.currentTimeMillis() - lastResetTime > 6000) { //avoid resetting too often
            try {
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                    // Gives the radio half a second to go down before it is switched on again and
                    // the reset is queued.
                    Thread.sleep(500);
                    wifiManager.setWifiEnabled(true);
                }
            }  catch(SecurityException e) {
                Log.alwaysError(getClass().getName(), "SecurityException : " + e.toString());
            } catch ( InterruptedException e) {

            } catch (Exception e){
                Log.alwaysError(getClass().getName(), "Exception : " + e.toString());
            }
            Log.restricted(getClass().getName(),"dataConnectivitySuggestsReset!");

            // reset() still runs when the radio toggle throws, because each exception is caught
            // above.
            reset();
        }
    }

    @Override
    public void quit() {
        // The data-state listener goes with the sensor.
        if (phoneListener != null) {
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        // The inherited quit() is called only after the data-state listener is removed.
        super.quit();
    }

    @Override
    public void disable() {
        // The stop request is only queued; stopScanner runs later on the sensor thread.
        if (scanHandler != null) {
            scanHandler.sendEmptyMessage(3);
        }

        // Polls every 20 ms, up to 10 times (about 200 ms), for the scanner to leave mode 2, then
        // returns either way.
        int i = 0;
        try {
            while (i < 10) {
                if (mode != 2) {
                    break;
                }
                Thread.sleep(20);
                i++;
            }
        } catch (InterruptedException e) { }
    }

    @Override
    public boolean enable() {
        boolean started = false;
        if (scanHandler != null) {
            // True means only that a start request was queued, not that scanning has begun.
            scanHandler.sendEmptyMessage(2);
            started = true;
        }
        return started;
    }

    public void setScanListener(MessageListener nListener) { scanListener = nListener; }

    @Override
    public void setConfigParam(SensorConfigParam param) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setPowerMode(TSENSORPOWERMODE mode) {

    }
}
