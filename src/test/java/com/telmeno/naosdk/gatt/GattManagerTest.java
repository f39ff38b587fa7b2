/*
 * Robolectric tests of how GattManager handles the link for one device address. connect opens a
 * BluetoothGatt on the shadow device, and the shadow gatt's notifyConnection and discoverable
 * services drive the callbacks. A listener turns each callback into a text event in a queue, which
 * next() reads. The tests cover the full connect, discover, read, write and disconnect order, the
 * refusal of read and write before discovery, a connect refused while the stack reports the device
 * as connecting, and the replacement of a tracked link that the stack does not list.
 */
package com.telmeno.naosdk.gatt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GattManagerTest {

    private static final String ADDRESS = "C0:11:22:33:44:55";
    private static final UUID SERVICE = UUID.fromString("0000fe00-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC = UUID.fromString("0000fe0a-0000-1000-8000-00805f9b34fb");

    private final Application app = ApplicationProvider.getApplicationContext();
    private final BluetoothManager bluetoothManager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private GattManager gattManager;
    private BluetoothDevice device;

    @Before
    public void setUp() {
        // Connecting through the shadow adapter needs BLUETOOTH_CONNECT granted to the
        // application.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        device = bluetoothManager.getAdapter().getRemoteDevice(ADDRESS);
        // Field initialisers run before setUp, so the listener passed here is already built.
        gattManager = new GattManager(app, listener);
    }

    @Test
    public void engineConnectsDiscoversReadsWritesAndDisconnects() throws Exception {
        assertTrue(gattManager.connect(ADDRESS, false));
        BluetoothGatt gatt = onlyGatt();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        // Without this, the shadow discovery finds no service, and read and write by service and
        // characteristic UUID have nothing to reach.
        shadowOf(gatt).addDiscoverableService(service);

        shadowOf(gatt).notifyConnection(ADDRESS);
        assertEquals("connected " + ADDRESS, next());

        assertTrue(gattManager.discoverServices(ADDRESS));
        // Characteristic UUIDs reach the listener upper-cased, in a HashSet printed in brackets,
        // and the one characteristic gives one element.
        assertEquals("services " + ADDRESS + " [" + CHARACTERISTIC.toString().toUpperCase() + "]", next());

        characteristic.setValue(new byte[] {7, 1});
        assertTrue(gattManager.read(ADDRESS, SERVICE.toString(), CHARACTERISTIC.toString()));
        // The event carries the length of the value, so the two bytes set just before give 2.
        assertEquals("read " + ADDRESS + " " + CHARACTERISTIC.toString().toUpperCase() + " 2", next());

        assertTrue(gattManager.write(ADDRESS, SERVICE.toString(), CHARACTERISTIC.toString(), new byte[] {3, 6}));
        assertEquals("written " + ADDRESS + " " + CHARACTERISTIC.toString().toUpperCase(), next());
        // The shadow gatt keeps the bytes of the latest write, here the first payload.
        assertArrayEquals(new byte[] {3, 6}, shadowOf(gatt).getLatestWrittenBytes());
        // The write type the manager sets differs between the two writes: the two-byte payload
        // went without response, and the following single byte used the default type.
        assertEquals(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, characteristic.getWriteType());
        assertTrue(gattManager.write(ADDRESS, SERVICE.toString(), CHARACTERISTIC.toString(), new byte[] {1}));
        assertEquals("written " + ADDRESS + " " + CHARACTERISTIC.toString().toUpperCase(), next());
        assertEquals(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, characteristic.getWriteType());

        gattManager.disconnect(ADDRESS);
        assertEquals("disconnected " + ADDRESS, next());
        // Disconnecting closes the gatt and drops the link, so a read on the address afterwards
        // returns false.
        assertTrue(shadowOf(gatt).isClosed());
        assertFalse(gattManager.read(ADDRESS, SERVICE.toString(), CHARACTERISTIC.toString()));
    }

    @Test
    public void readAndWriteBeforeDiscoveryReturnFalse() throws Exception {
        assertTrue(gattManager.connect(ADDRESS, false));
        shadowOf(onlyGatt()).notifyConnection(ADDRESS);
        assertEquals("connected " + ADDRESS, next());

        // The link is connected but services are not yet discovered, so both calls return false at
        // once and queue no event.
        assertFalse(gattManager.read(ADDRESS, SERVICE.toString(), CHARACTERISTIC.toString()));
        assertFalse(gattManager.write(ADDRESS, SERVICE.toString(), CHARACTERISTIC.toString(), new byte[] {1}));
    }

    @Test
    public void aConnectWhileTheStackIsStillConnectingIsRefused() {
        assertTrue(gattManager.connect(ADDRESS, false));
        // The shadow manager now lists the device as STATE_CONNECTING for the GATT profile, so the
        // second connect is refused and no second gatt is opened.
        shadowOf(bluetoothManager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTING, device);

        assertFalse(gattManager.connect(ADDRESS, false));
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
    }

    @Test
    public void aTrackedLinkTheStackNoLongerReportsIsClosedAndConnectedAgain() throws Exception {
        assertTrue(gattManager.connect(ADDRESS, false));
        BluetoothGatt first = onlyGatt();
        shadowOf(first).notifyConnection(ADDRESS);
        assertEquals("connected " + ADDRESS, next());

        // The first link is tracked, but the shadow manager does not list the device as connected,
        // so connect closes the old gatt and opens a second one.
        assertTrue(gattManager.connect(ADDRESS, false));
        assertTrue(shadowOf(first).isClosed());
        assertEquals(2, shadowOf(device).getBluetoothGatts().size());
    }

    private BluetoothGatt onlyGatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Fails the test unless exactly one gatt was opened on the device.
        assertEquals(1, gatts.size());
        return gatts.get(0);
    }

    /** The listener is called on its own thread for each result. */
    private String next() throws InterruptedException {
        // Waits up to 5 s for the callback thread. Returning "nothing" turns a missing event into
        // a readable assertion mismatch instead of a null.
        String event = events.poll(5, TimeUnit.SECONDS);
        return event == null ? "nothing" : event;
    }

    /**
     * Each callback becomes one line of text: the event name, the address and what the assertions
     * compare, such as the UUID set or the length of the value.
     */
    private final INAOGattListener listener = new INAOGattListener() {
        @Override
        public void onConnected(String address) {
            events.add("connected " + address);
        }

        @Override
        public void onDisconnected(String address) {
            events.add("disconnected " + address);
        }

        @Override
        public void onGattError(String address, int status) {
            events.add("error " + address + " " + status);
        }

        @Override
        public void onServicesDiscovered(String address, HashSet<String> characteristicUuids) {
            events.add("services " + address + " " + characteristicUuids);
        }

        @Override
        public void onReadAttribute(String address, String characteristicUuid, byte[] value) {
            events.add("read " + address + " " + characteristicUuid + " " + value.length);
        }

        @Override
        public void onWriteAttribute(String address, String characteristicUuid) {
            events.add("written " + address + " " + characteristicUuid);
        }
    };
}
