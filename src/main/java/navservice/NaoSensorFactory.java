/*
 * Creates and caches the sensor proxies the native engine asks for, one per sensor type, and can
 * stop them all together. create reuses an existing proxy by swapping in the new observer, and
 * connects the WiFi and BLE proxies to onMessage. onMessage forwards access point and beacon
 * counts to an optional logger listener. onCancel sets the engine's motion event to 1 and starts
 * or restarts a countdown timer with this factory as its listener; onTimeout sets the event back
 * to 0. Wakelock requests and releases coming from geofences are filtered by OS geofence or
 * beacon-region state, depending on API level, before they reach the service manager.
 */
package navservice;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.ISensorProxy;
import com.telmeno.naosdk.api.ISensorProxyFactory;
import com.telmeno.naosdk.api.LoggerNaoLocationListener;
import com.telmeno.naosdk.api.TSENSORTYPE;
import com.telmeno.naosdk.api.UuidMap;
import com.telmeno.naosdk.controllers.AndroidGeofencingService;
import com.telmeno.naosdk.managers.NaoContext;
import com.telmeno.naosdk.managers.NaoServiceManager;

import app.utils.Callback2;
import app.utils.CountdownTimer;

import app.wifi.AdvertisementBatch;
import app.wifi.Message2;
import app.wifi.MessageListener;
import app.wifi.WifiScanResults;

import app.sensor.AbstractBleSensor;
import app.sensor.BleSensor;
import app.sensor.CellInfoSensor;
import app.sensor.MemsMagnetoSensor;
import app.sensor.MemsSensor;
import app.sensor.OsLocSensor;
import app.sensor.SensorHub;
import app.sensor.WifiCellIdSensor;
import app.sensor.WifiSensor;

import lordania.BackgroundScanController;

import java.util.ArrayList;

public class NaoSensorFactory extends ISensorProxyFactory implements MessageListener, Callback2 {
    /**
     * Each field caches one proxy, so repeated create calls for a type return the same object with
     * a new observer.
     */
    protected WifiSensor wifiSensor;
    protected AbstractBleSensor bleSensor;
    protected OsLocSensor osLocSensor;
    protected MemsSensor memsSensor;
    protected MemsMagnetoSensor memsMagnetoSensor;
    protected WifiCellIdSensor cellIdSensor;
    protected CellInfoSensor cellInfoSensor;

    /**
     * Built and enabled in the constructor, with this factory as its callback.
     */
    protected SensorHub sensorHub;
    private ContextWrapper context;


    private CountdownTimer motionTimer;
    private LoggerNaoLocationListener naoListener;
    /**
     * Serializes onMessage so that the listener receives counts one at a time.
     */
    private Object lock = new Object();
    public NaoSensorFactory(ContextWrapper context) {
        this.context = context;

        if(sensorHub == null){
            sensorHub = new SensorHub(context, null);
            sensorHub.setCallback(this);
            sensorHub.enable();
        }
    }

    private boolean hasBluetoothPermission(ContextWrapper context) {
        // Before API 31, both BLUETOOTH and BLUETOOTH_ADMIN must be granted.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return (context.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
                    context.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED);
        }
        else {//android12+ (api31+)
            // From API 31 the result is true whatever this check gives; a missing grant is only
            // logged.
            if (!(context.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED)) {
                Log.writeToLog(getClass().getSimpleName(), "Android12 BLUETOOTH_SCAN permission not granted");
            }
            return true;
        }
    }
    @Override
    public void onCancel() {
        // The first call builds the timer with 60 and this factory as its listener; later calls
        // restart it with 60.
        if(motionTimer == null) {
            motionTimer = new CountdownTimer(60);
            motionTimer.setListener(this);
        }
        else {
            motionTimer.start(60);
        }

        // onTimeout sets this back to 0.
        NaoServiceManager.getService().getNaoContext().locationEngine.setMotionEvent(1);
        Log.logDebugLine(context,"[MOTION] START");
    }

    @Override
    public void bleResetEnabled(boolean enabled) {
        // Ignored when no BLE sensor has been built.
        if (bleSensor != null)
            bleSensor.setResetEnabled(enabled);
    }

    public AbstractBleSensor getBleSensor(){
        return bleSensor;
    }

    @Override
    public ISensorProxy create(TSENSORTYPE sid, ISensorObserver observer) {
		Log.restricted(getClass().getName(),"Create ISensorProxy from native : " + sid);

		// Each case builds its proxy on the first request and afterwards only swaps in the new
		// observer.
		switch (sid) {
            case WIFI:
                if(wifiSensor == null){
                    wifiSensor = new WifiSensor(context, observer, false);
                }else
                    wifiSensor.setObserver(observer);
                // Set on every request, so scan counts reach onMessage from a reused sensor too.
                wifiSensor.setScanListener(this);
                return  wifiSensor;
            case BLE:
                if(bleSensor == null) {
                    // Stays null, and null is returned, when the permission or API-level check
                    // fails; a sensor built without LE support is still returned, but without the
                    // data listener.
                    if(startBleSensor(context, observer))
                       bleSensor.setDataListener(this);
                }
                else {
                    bleSensor.setObserver(observer);
                    bleSensor.setDataListener(this);
                }
                // A BLE request also creates the cell-info sensor, without an observer, if none
                // exists yet.
                if(cellInfoSensor == null)
                    cellInfoSensor = new CellInfoSensor(context, null);

                return bleSensor;

            case MEMS:
                if(memsSensor == null)
                    memsSensor = new MemsSensor(context, observer);
                else
                    memsSensor.setObserver(observer);

                return memsSensor;

            case LOCOS:
                if(osLocSensor == null)
                    osLocSensor = new OsLocSensor(context, observer);
                else
                    osLocSensor.setObserver(observer);

                return osLocSensor;

            case MEMS_MAGNETO:
                // Built from the MEMS field as it stands at this moment, not from the observer
                // passed in.
                if(memsMagnetoSensor == null)
                    memsMagnetoSensor = new MemsMagnetoSensor(context, memsSensor);
                else
                    memsMagnetoSensor.setObserver(observer);

                return memsMagnetoSensor;

            case CELLID:
                if(cellIdSensor == null)
                    cellIdSensor = new WifiCellIdSensor(context, observer);
                else
                    cellIdSensor.setObserver(observer);

                return cellIdSensor;

            case CELLINFO:
                if(cellInfoSensor == null){
                    cellInfoSensor = new CellInfoSensor(context, observer);
                    // Only a newly created cell-info sensor gets updateState(0, 0); a reused one
                    // just gets the observer.
                    cellInfoSensor.updateState(0, 0);
                }
                else
                    cellInfoSensor.setObserver(observer);

                return cellInfoSensor;

            // Unknown types are logged and give null.
            default:
                Log.alwaysWarn(getClass().getName(), "sensorType problem ...");
        }

        return null;
    }

    public SensorHub getSensorHub(){
        return sensorHub;
    }

    /**
     * Quits each sensor created so far; the fields keep their references, so a later create
     * returns the same quit object with a new observer.
     */
    public void stopAllSensors(){
        if (wifiSensor != null) {
            Log.alwaysWarn(getClass().getName(), "quit wifi sensor  .....");
            wifiSensor.quit();
        }
        if (bleSensor != null) {
            Log.alwaysWarn(getClass().getName(), "quit ble sensor  .....");
            bleSensor.quit();
        }
        if (osLocSensor != null) {
            Log.alwaysWarn(getClass().getName(), "quit osloc sensor  .....");
            osLocSensor.quit();
        }
        if (memsSensor != null) {
            Log.alwaysWarn(getClass().getName(), "quit mems sensor  .....");
            memsSensor.quit();
        }
        if (memsMagnetoSensor != null) {
            Log.alwaysWarn(getClass().getName(), "quit mems magneto sensor  .....");
            memsMagnetoSensor.quit();
        }
        if (cellIdSensor != null) {
            Log.alwaysWarn(getClass().getName(), "quit wifi cellId sensor  .....");
            cellIdSensor.quit();
        }
        if (cellInfoSensor != null) {
            Log.alwaysWarn(getClass().getName(), "quit cellInfo sensor  .....");
            cellInfoSensor.quit();
        }
    }

    @Override
    public void releaseWakelock(boolean fromGeofence) {
        // This reduces to: below API 26 and inside an OS geofence, a geofence release is ignored.
        // Example: API 24 inside a geofence returns early; API 29 always releases.
        if(fromGeofence) {
            //before O, the wakelock is kept while inside an OS geofence
            if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || AndroidGeofencingService.isInsideOSGeofence(context))
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                return;
        }
        NaoServiceManager.releaseWakeLock();
    }

    @Override
    public void requestWakelock(boolean fromGeofence) {
        // This reduces to: go on below API 26 inside an OS geofence, or from API 26 inside a
        // beacon region. Example: API 29 outside any beacon region returns without acquiring;
        // requests not from a geofence always acquire.
        if(fromGeofence) {
            //only acquired inside an OS geofence before O, or inside a beacon region from O on
            if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || !AndroidGeofencingService.isInsideOSGeofence(context))
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !BackgroundScanController.isInsideBeaconRegion(context)))
                return;
        }
        NaoServiceManager.acquireWakeLock(context.getApplicationContext());
    }

    @Override
    public void setBLEDevicesScanFilter(ArrayList scanFilter) {
        if (bleSensor != null) {
            // With no BLE sensor the filter is dropped and nothing is logged.
            Log.alwaysWarn("SCANFILTER", "size: " + scanFilter.size());
            bleSensor.deliverBatch(scanFilter);
        }
    }

    @Override
    public void setUuidMap(UuidMap uuidMap) {
        // With no BLE sensor the map is discarded.
        if(bleSensor != null)
            bleSensor.setUuidMap(uuidMap, false);
    }

    @Override
    public void onTimeout() {
        NaoServiceManager.getService().getNaoContext().locationEngine.setMotionEvent(0);
        Log.logDebugLine(context,"[MOTION] END");
    }

    @Override
    public void onMessage(Message2 message) {
        synchronized (lock){
            // The classes are compared exactly, so subclasses of WifiScanResults or
            // AdvertisementBatch are not counted.
            if(message.getClass() == WifiScanResults.class){
                int wifiAPsNumber = ((WifiScanResults)message).resultCount();
                // Counts are dropped while no logger listener is set.
                if(naoListener != null)
                    naoListener.NotifyWifiAPsNumberUpdate(wifiAPsNumber);
            }

            if(message.getClass() == AdvertisementBatch.class){
                int blesNumber = ((AdvertisementBatch)message).getAdvertisementCount();
                if(naoListener != null)
                    naoListener.NotifyBleBeaconsNumberUpdate(blesNumber);
            }
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    public void setLoggerListener(LoggerNaoLocationListener listener){
        naoListener = listener;
    }

    private boolean startBleSensor(ContextWrapper context, ISensorObserver observer) {
        boolean bleStarted = false;

        // BleSensor is built only when the permission check passes and the API level is 18 or
        // higher.
        if (hasBluetoothPermission(context)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Log.alwaysWarn(getClass().getName(), "Device on version >= 4.3  -> Create BleSensor43");
                // Assigned before the LE support check, so the field holds the sensor even when
                // this method returns false.
                bleSensor = new BleSensor(context, observer);

                if (bleSensor.isBluetoothLeSupported()) {
                    bleStarted = true;
                    // Only LE-capable sensors get the engine's manufacturer filter.
                    bleSensor.addManufacturerFilter(NaoContext.bleManufacturerFilter);
                }
                else
                    Log.alwaysWarn(getClass().getName(), "BlueTooth LE not suported for this device: " + android.os.Build.MODEL);
            }
            else {
                Log.alwaysWarn(getClass().getName(), "BlueTooth not started for this android version : " + android.os.Build.VERSION.SDK_INT);
            }
        }
        else {
            Log.alwaysWarn(getClass().getName(), "BLUETOOTH permission not granted to the given package ...");
        }

        return bleStarted;
    }

}
