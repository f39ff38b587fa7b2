/*
 * Manages Bluetooth LE GATT links keyed by device address string, and passes each stack callback
 * to an INAOGattListener on a new thread. connect() opens a link through GattConnector and keeps
 * it in mPendingGattConnections; when the callback reports STATE_CONNECTED, the gatt moves to
 * myGattConnections, and failures or disconnects close it and drop it from both maps. After a
 * successful discoverServices(), onServicesDiscovered stores a characteristic-to-service UUID
 * table per address. read() and write() look characteristics up in that table through
 * findCharacteristic, so they only work on a connected device whose services were discovered.
 */
package com.telmeno.naosdk.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.utils.SdkUtils;

import com.telmeno.helpers.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance serves every device: all connections share the single mGattCallback below and the
 * three address-keyed maps.
 */
public class GattManager extends GattInterface {

    private static final String TAG = "GattManager";
    private final Context context;
    private final GattConnector bleConnectionCompat;
    private final INAOGattListener gattListener;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Gatt objects whose link the callback has reported as connected, keyed by address; read,
     * write, discoverServices and disconnect act only on entries here.
     */
    private final ConcurrentHashMap<String, BluetoothGatt> myGattConnections;
    /**
     * Gatt objects returned by connectGatt that have not yet reached STATE_CONNECTED; while the
     * stack still lists the device as connecting, an entry here makes connect() refuse a second
     * attempt.
     */
    private final ConcurrentHashMap<String, BluetoothGatt> mPendingGattConnections;
    /**
     * Per address, maps each discovered characteristic UUID to the UUID of the service holding it;
     * replaced on each successful discovery, and left in place when the connection is closed or
     * cleared.
     */
    private final ConcurrentHashMap<String, HashMap<UUID, UUID >> devicesServiceCharacteristicTable;


    /**
     * Shared callback for every connection. Each listener call runs on its own new thread, so the
     * listener never blocks the Bluetooth callback thread; in most handlers an exception from the
     * listener disconnects that device.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState ) {
            Log.restricted(TAG,"OnConnectionStateChange: "+gatt.getDevice().getAddress()+" newState: "+newState+" Status: "+status+", device bond state: "+gatt.getDevice().getBondState());
            // Any non-success status counts as a failed link whatever newState says: the listener
            // gets onGattError, then the gatt is closed through closeGatt if it was connected, or
            // else closed directly after any pending entry is dropped.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            gattListener.onGattError(gatt.getDevice().getAddress(), status);
                        } catch (Exception e) {
                            Log.alwaysError(TAG,e.getMessage());
                        }
                    }
                }).start();

                if (myGattConnections.containsKey(gatt.getDevice().getAddress())) {
                    closeGatt(gatt.getDevice().getAddress());
                } else {
                    checkPendingGattConnection(gatt.getDevice().getAddress());
                    Log.alwaysError(TAG, gatt.getDevice().getAddress() + " BluetoothGatt connection not in myGattConnections but closing gatt anyway");
                    gatt.close();
                }
                return;
            }

            // The gatt moves from the pending map to the connected map before the listener thread
            // starts, so a read or write issued from onConnected finds it.
            if(status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED){
                Log.alwaysWarn(TAG,"Device "+gatt.getDevice().getAddress()+" connected! ");
                myGattConnections.put(gatt.getDevice().getAddress(), gatt);
                if (mPendingGattConnections.containsKey(gatt.getDevice().getAddress())) {
                    mPendingGattConnections.remove(gatt.getDevice().getAddress());
                }

                // Asks for high connection priority on API 21 and above, where
                // requestConnectionPriority exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                }

                Log.restricted(TAG,"Connection size: "+myGattConnections.size());

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            gattListener.onConnected(gatt.getDevice().getAddress());
                        } catch (Exception e) {
                            Log.alwaysError(TAG,"Device: "+gatt.getDevice().getAddress()+" - onConnected >> error: "+e.getMessage());
                            disconnect(gatt.getDevice().getAddress());
                        }
                    }
                }).start();

            } else if(newState == BluetoothGatt.STATE_DISCONNECTED){
                // Both maps are cleaned and the gatt closed; closeGatt only closes an entry in the
                // connected map, so the direct close also covers a gatt that reached neither map.
                Log.alwaysWarn(TAG,"Disconnected: "+gatt.getDevice().getAddress());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            gattListener.onDisconnected(gatt.getDevice().getAddress());
                        } catch (Exception e) {
                            Log.alwaysError(TAG,e.getMessage());
                        }
                    }
                }).start();

                checkPendingGattConnection(gatt.getDevice().getAddress());
                closeGatt(gatt.getDevice().getAddress());

                Log.alwaysError(TAG, gatt.getDevice().getAddress() + " BluetoothGatt connection should be closed - closing gatt");
                gatt.close();
            }else if(newState == BluetoothGatt.STATE_CONNECTING){
                Log.restricted(TAG,"Connecting: "+gatt.getDevice().getAddress());
            } else {
                // Any other state: a connected device gets onGattError and is closed; in every
                // case any pending entry is dropped and this gatt object is closed.
                if (myGattConnections.containsKey(gatt.getDevice().getAddress())) {
                    Log.alwaysError(TAG,"onGattError");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                gattListener.onGattError(gatt.getDevice().getAddress(), status);
                            } catch (Exception e) {
                                Log.alwaysError(TAG,"Device: "+gatt.getDevice().getAddress()+" - onGattError >> error: "+e.getMessage());
                                disconnect(gatt.getDevice().getAddress());
                            }
                        }
                    }).start();
                    closeGatt(gatt.getDevice().getAddress());
                }

                checkPendingGattConnection(gatt.getDevice().getAddress());

                Log.alwaysError(TAG, gatt.getDevice().getAddress() + " BluetoothGatt connection should be closed - closing gatt");
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.restricted(TAG,"onService discovered status: "+status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.restricted(TAG, gatt.getServices().size() + " services discovered");

                // The listener receives upper-case characteristic UUID strings, while the stored
                // table keeps UUID objects for later lookups.
                HashMap<UUID,UUID> characteristicTable =  buildCharacteristicTable(gatt);
                HashSet<String> characteristicUuids = new HashSet<>();
                for (HashMap.Entry<UUID, UUID> entry : characteristicTable.entrySet()) {
                    characteristicUuids.add(entry.getKey().toString().toUpperCase());
                }

                // Stored before the listener thread starts, so reads and writes made from
                // onServicesDiscovered can resolve characteristics.
                devicesServiceCharacteristicTable.put(gatt.getDevice().getAddress(), characteristicTable);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            gattListener.onServicesDiscovered(gatt.getDevice().getAddress(), characteristicUuids);
                        } catch (Exception e) {
                            Log.alwaysError(TAG,"Device: "+gatt.getDevice().getAddress()+" - onServicesDiscovered >> error: "+e.getMessage());
                            disconnect(gatt.getDevice().getAddress());
                        }
                    }
                }).start();

            } else {
                // A failed discovery reports onGattError and leaves any earlier table for this
                // address untouched.
                Log.restricted(TAG,"onServicesDiscovered received: " + status);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            gattListener.onGattError(gatt.getDevice().getAddress(), status);
                        } catch (Exception e) {
                            Log.alwaysError(TAG,"Device: "+gatt.getDevice().getAddress()+" - onGattError >> error: "+e.getMessage());
                            disconnect(gatt.getDevice().getAddress());
                        }
                    }
                }).start();
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.restricted(TAG,"onCharacteristicRead: "+status);
            // A successful read with a null value is reported as an error rather than as a read.
            if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getValue() != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            gattListener.onReadAttribute(gatt.getDevice().getAddress(),
                                    characteristic.getUuid().toString().toUpperCase(),
                                    characteristic.getValue());
                        } catch (Exception e) {
                            Log.alwaysError(TAG,"Device: "+gatt.getDevice().getAddress()+" - onReadAttribute >> error: "+e.getMessage());
                            disconnect(gatt.getDevice().getAddress());
                        }
                    }
                }).start();

            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            gattListener.onGattError(gatt.getDevice().getAddress(), status);
                        } catch (Exception e) {
                            Log.alwaysError(TAG,"Device: "+gatt.getDevice().getAddress()+" - onGattError >> error: "+e.getMessage());
                            disconnect(gatt.getDevice().getAddress());
                        }
                    }
                }).start();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.restricted(TAG,"on device: "+gatt.getDevice().getAddress()+" onCharacteristicWrite: "+status);
            // Only the upper-case characteristic UUID is reported on success, not the written
            // value.
            if(status == BluetoothGatt.GATT_SUCCESS) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            gattListener.onWriteAttribute(gatt.getDevice().getAddress(), characteristic.getUuid().toString().toUpperCase());
                        } catch (Exception e) {
                            Log.alwaysError(TAG,"Device: "+gatt.getDevice().getAddress()+" - onWriteAttribute >> error: "+e.getMessage());
                            disconnect(gatt.getDevice().getAddress());
                        }
                    }
                }).start();

            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            gattListener.onGattError(gatt.getDevice().getAddress(), status);
                        } catch (Exception e) {
                            Log.alwaysError(TAG,"Device: "+gatt.getDevice().getAddress()+" - onGattError >> error: "+e.getMessage());
                            disconnect(gatt.getDevice().getAddress());
                        }
                    }
                }).start();
            }
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic ) {
            // Notifications are only logged together with a freshly built characteristic table; no
            // listener call is made for them.
            super.onCharacteristicChanged(gatt, characteristic);
            Log.alwaysWarn(TAG,"Device: "+gatt.getDevice().getAddress() + "onCharacteristicChanged >> "+buildCharacteristicTable(gatt));
        }

        // This override and the four after it only defer to the base callback, so descriptor, MTU,
        // RSSI and reliable-write results are never forwarded to the listener.
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt gatt) {
            // Only logs; the stored table stays as of the last discovery until discoverServices
            // runs again.
            super.onServiceChanged(gatt);
            Log.alwaysWarn(TAG,"Device: "+gatt.getDevice().getAddress() + "onServiceChanged >> "+buildCharacteristicTable(gatt));
        }
    };

    /**
     * Devices the stack reports as connecting (state 1) over GATT.
     */
    boolean isDeviceConnecting(String deviceAddress) {
        // Asks the system on every call instead of trusting the pending map, so connect() can tell
        // a live attempt from a stale entry.
        for (BluetoothDevice d : bluetoothManager.getDevicesMatchingConnectionStates(BluetoothProfile.GATT, new int[]{1})) {
            Log.restricted(TAG, "isDeviceConnecting >> " + d.getAddress());
            if (d.getAddress().equals(deviceAddress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Devices the stack reports as connected over GATT.
     */
    boolean isDeviceConnected(String deviceAddress) {
        // Used by connect() to spot a connected-map entry whose link the system no longer lists.
        for (BluetoothDevice d : bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)) {
            Log.restricted(TAG, "isDeviceConnected >> " + d.getAddress());
            if (d.getAddress().equals(deviceAddress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only on the connected map; an address that is absent is ignored, so pending gatts have
     * to go through checkPendingGattConnection.
     */
    private void closeGatt(String address){
        if (myGattConnections.containsKey(address)) {
            myGattConnections.get(address).close();
            myGattConnections.remove(address);
        }
    }


    // Calls the hidden BluetoothGatt.refresh() to drop the cached services of the device
    private boolean refreshDeviceCache(BluetoothGatt gatt){
        Log.restricted(TAG,"Trying to refresh device cache");
        try {
            // refresh() is not public API, so it is looked up by reflection; any exception is
            // logged and yields false.
            Method refresh = gatt.getClass().getMethod("refresh");
            boolean success = (Boolean) refresh.invoke(gatt);
            return success;
        } catch (Exception e) {
            Log.alwaysError(TAG,"refreshDeviceCache >> "+e.getMessage());
            return false;
        }
    }

    /**
     * Maps each characteristic UUID to its service UUID across all discovered services. When two
     * services share a characteristic UUID, the later one in getServices() order wins, so lookups
     * reach only that service. Before discovery the map is empty.
     */
    private HashMap buildCharacteristicTable(BluetoothGatt gatt){

        HashMap<UUID, UUID> characteristicsTable = new HashMap<>();
        for (BluetoothGattService gattService : gatt.getServices()) {
            for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                characteristicsTable.put(gattCharacteristic.getUuid(), gattService.getUuid());
            }
        }

        return characteristicsTable;
    }

    /**
     * The maps exist before initBluetoothAdapter runs; if no BluetoothManager or adapter can be
     * obtained, the fields stay null and the failure is only logged.
     */
    public GattManager(Context context, INAOGattListener gattListener) {
        this.context = context;
        this.gattListener = gattListener;
        this.myGattConnections = new ConcurrentHashMap<>();
        this.mPendingGattConnections = new ConcurrentHashMap<>();
        this.devicesServiceCharacteristicTable = new ConcurrentHashMap<>();
        initBluetoothAdapter();
        this.bleConnectionCompat = new GattConnector(context);
    }

    /**
     * Closes and removes the pending gatt for the address, and does nothing if none is pending.
     * Called from disconnect() and from the callback's failure and disconnect paths, so a pending
     * object is closed once its attempt ends.
     */
    public void checkPendingGattConnection(String deviceAddress) {
        if (mPendingGattConnections.containsKey(deviceAddress)) {
            if (mPendingGattConnections.get(deviceAddress) != null) {
                mPendingGattConnections.get(deviceAddress).close();
            }
            Log.restricted(TAG, "Remove Device " + deviceAddress + " from pending connections!");
            mPendingGattConnections.remove(deviceAddress);
        }
    }

    /**
     * Closes every connected and pending gatt and empties both maps without first calling
     * disconnect() and without telling the listener; characteristic tables are kept.
     */
    @Override
    public void clearGatt(){
        for(BluetoothGatt g : myGattConnections.values()){
            closeGatt(g.getDevice().getAddress());
        }
        myGattConnections.clear();
        for(BluetoothGatt g : mPendingGattConnections.values()){
            checkPendingGattConnection(g.getDevice().getAddress());
        }
        mPendingGattConnections.clear();
    }


    /**
     * Returns true only when a new connectGatt attempt was started and stored as pending; the
     * outcome arrives later through the callback. Example: for an address already pending while
     * the system reports it connecting, the method returns false and starts nothing.
     */
    @Override
    public boolean connect(String address, boolean autoConnect ) {
        Log.restricted(TAG,"call connect on: "+address+", autoconnect: "+autoConnect);
        // A connected entry the system no longer lists is closed so a new attempt can go ahead; if
        // the system still lists it, the loop below returns false.
        if (myGattConnections.containsKey(address) && myGattConnections.get(address) != null) {
            Log.alwaysWarn(TAG,address + " already connected !");
            if(!isDeviceConnected(address)){
                closeGatt(address);
            }

        } else if (mPendingGattConnections.containsKey(address)) {
            // A pending entry blocks a new attempt only while the stack still reports the device;
            // otherwise the stale entry is closed and dropped.
            if (mPendingGattConnections.get(address) != null && isDeviceConnecting(address)) {
                Log.restricted(TAG, address + " already pending connection!");
                return false;
            } else {
                Log.restricted(TAG, address + " removing gatt from pending connections !");
                checkPendingGattConnection(address);
            }
        }

        // Any GATT connection the system already reports for this address, whether or not this
        // class holds it, makes connect() return false.
        for (BluetoothDevice currentDev : bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)) {
            if (Objects.equals(currentDev.getAddress(), address)) {
                Log.alwaysWarn(TAG,address + " already connected but can't be used !");
                return false;
            }
        }

        // getRemoteDevice throws IllegalArgumentException for a malformed address, and that
        // exception reaches the caller.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        BluetoothGatt bluetoothGatt = bleConnectionCompat.connectGatt(device, autoConnect, mGattCallback);
        if (bluetoothGatt != null) {
            // Stored as pending, not connected; the callback moves it once STATE_CONNECTED
            // arrives.
            mPendingGattConnections.put(address, bluetoothGatt);
            return true;
        }
        return false;
    }

    /**
     * Drops any pending attempt, then asks a connected gatt to disconnect; the gatt is closed and
     * removed only later, when the callback reports STATE_DISCONNECTED.
     */
    @Override
    public void disconnect(String address) {
        Log.restricted(TAG,"call disconnect on: "+address);
        checkPendingGattConnection(address);
        if (!myGattConnections.containsKey(address)) {
            Log.alwaysWarn(TAG,address + " already disconnected !");
            return;
        }

        myGattConnections.get(address).disconnect();
    }

    @Override
    public boolean discoverServices(String address) {
        // Discovery needs a connected gatt; true only means the request was accepted, and the
        // results arrive in onServicesDiscovered.
        if (myGattConnections.get(address) == null) {
            Log.alwaysError(TAG, "discoverServices Gatt null for device: " + address);
            return false;
        }

        boolean discover = Objects.requireNonNull(myGattConnections.get(address)).discoverServices();
        Log.restricted(TAG, "discover services for " + address + ": " + discover);

        return discover;
    }

    /**
     * The manager is fetched only once, but the adapter is read again on every call; below API 18
     * the default adapter is used instead.
     */
    public void initBluetoothAdapter() {
        if (bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

            if (bluetoothManager == null) {
                Log.alwaysError(TAG,"Unable to initialize BluetoothManager.");
                return;
            }
        }
        Log.restricted(TAG,"Setting a new BluetoothAdapter.");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (bluetoothAdapter == null) {
            Log.alwaysError(TAG,"Unable to obtain a BluetoothAdapter.");
        }

    }

    @Override
    public boolean read(String address, String serviceUuid, String characteristicUuid) {
        Log.restricted(TAG,"on device: "+address+" read on characteristic: "+characteristicUuid);
        BluetoothGatt bluetoothGatt = myGattConnections.get(address);
        if (bluetoothGatt == null) {
            return false;
        }

        // Returns false if the characteristic was not in the discovered table or the
        // service is gone.
        BluetoothGattCharacteristic characteristic = findCharacteristic(bluetoothGatt, address, UUID.fromString(characteristicUuid));
        if (characteristic == null) {
            return false;
        }
        // True only means the read was started; the value arrives in onCharacteristicRead.
        boolean result = bluetoothGatt.readCharacteristic(characteristic);
        return result;
    }

    /**
     * The characteristic as the last discovery on the device listed it, or null if the table or the
     * gatt no longer holds it.
     */
    private BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, String address, UUID characteristicUuid) {
        HashMap<UUID, UUID> table = devicesServiceCharacteristicTable.get(address);
        if (table == null || table.get(characteristicUuid) == null) {
            return null;
        }
        // The service is fetched from the live gatt using the UUID recorded at discovery, so a
        // table entry on its own is not enough.
        BluetoothGattService service = gatt.getService(table.get(characteristicUuid));
        return service == null ? null : service.getCharacteristic(characteristicUuid);
    }

    @Override
    public boolean write(String address, String serviceUuid, String characteristicUuid, byte[] value) {
        Log.restricted(TAG,"on device: "+address+", write on characteristic: "+characteristicUuid+" - value : "+ SdkUtils.toHexString(value));
        BluetoothGatt bluetoothGatt = myGattConnections.get(address);
        if (bluetoothGatt == null) {
            return false;
        }

        BluetoothGattCharacteristic characteristic = findCharacteristic(bluetoothGatt, address, UUID.fromString(characteristicUuid));
        if (characteristic == null) {
            return false;
        }
        // The bytes are set on the characteristic object that writeCharacteristic sends below,
        // before the write type is chosen.
        characteristic.setValue(value);

        // These commands are written without waiting for a response
        if ((SdkUtils.toHexString(value).equals("0306")) || SdkUtils.toHexString(value).equals("0305") || SdkUtils.toHexString(value).equals("0304")) {
            // Write type 1 is WRITE_TYPE_NO_RESPONSE; these three payloads are sent without
            // waiting for an acknowledgement, others with the type the characteristic starts with.
            characteristic.setWriteType(1);
            Log.restricted(TAG, "on device: " + address + " - WRITE_TYPE_NO_RESPONSE");
        } else {
            // Any other payload goes without response when the characteristic advertises
            // PROPERTY_WRITE_NO_RESPONSE, and with the default acknowledged type otherwise.
            characteristic.setWriteType((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                    ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }

        boolean writeCharResult = bluetoothGatt.writeCharacteristic(characteristic);

        return writeCharResult;
    }

    /**
     * Chooses the connectGatt overload according to the running API level, and asks for the LE
     * transport from API 23 on.
     */
    private class GattConnector {

        private final Context context;

        public GattConnector(Context context) {
            this.context = context;
        }

        public BluetoothGatt connectGatt(BluetoothDevice bluetoothDevice, boolean autoConnect, BluetoothGattCallback callback) {

            BluetoothGatt bluetoothGatt = null;

            // A null device yields null, which connect() treats as a failed attempt.
            if(bluetoothDevice == null)
                return null;

            // Above API 26 callbacks are delivered on the main looper through an explicit Handler;
            // API 26 uses the 1M PHY overload with no handler, API 23 to 25 pass only
            // TRANSPORT_LE, and older versions use the three-argument call.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                bluetoothGatt = bluetoothDevice.connectGatt(
                        context,
                        autoConnect,
                        callback,
                        BluetoothDevice.TRANSPORT_LE,
                        BluetoothDevice.PHY_LE_1M_MASK,
                        new Handler(Looper.getMainLooper()));
            } else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    bluetoothGatt = bluetoothDevice.connectGatt(
                            context,
                            autoConnect,
                            callback,
                            BluetoothDevice.TRANSPORT_LE,
                            BluetoothDevice.PHY_LE_1M_MASK);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    bluetoothGatt = bluetoothDevice.connectGatt(
                            context,
                            autoConnect,
                            callback,
                            BluetoothDevice.TRANSPORT_LE);
                } else {
                    bluetoothGatt = bluetoothDevice.connectGatt(
                            context,
                            autoConnect,
                            callback);
                }
            }

            // The cache is refreshed right after the gatt is created, before the link is up, so
            // the discovery that follows starts without the services cached for this device.
            if (bluetoothGatt != null) {
                refreshDeviceCache(bluetoothGatt);
            }

            return bluetoothGatt;
        }
    }
}
