/*
 * Robolectric tests of each sensor the factory creates, seen from the engine. The observer queues
 * every delivery with its type, its bytes and the sending thread, and the tests read the bytes
 * back with a big-endian DataInputStream. create() waits until the sensor's named thread is
 * looping and records that looper, delivery() advances the main looper's clock in 100 ms steps
 * while polling the queue, and the @After method quits every recorded looper. Wi-Fi, BLE, MEMS,
 * magnetometer, OS location, connected Wi-Fi and cell sensors are each fed through Robolectric
 * shadows, and each test checks the fields its input should produce.
 */
package navservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.ISensorProxy;
import com.telmeno.naosdk.api.TSENSORPOWERMODE;
import com.telmeno.naosdk.api.TSENSORTYPE;
import com.telmeno.naosdk.managers.NaoContext;
import com.telmeno.naosdk.managers.NaoTestHost;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The engine's side of the sensors: it asks the service's NaoSensorFactory for each sensor, starts it
 * and receives its data as bytes. Robolectric's shadows play the radios.
 */
@RunWith(RobolectricTestRunner.class)
public class NaoSensorFactoryTest {

    @Rule
    public final NaoTestHost host = new NaoTestHost();

    private Application app;
    private NaoSensorFactory factory;
    /**
     * Holds the loopers that existed before the test plus each looper create() has claimed, so a
     * looper already in the set is never claimed again.
     */
    private final Set<Looper> loopers = new HashSet<>();
    private final List<Looper> sensorLoopers = new ArrayList<>();
    private final BlockingQueue<Object[]> received = new LinkedBlockingQueue<>();
    private final ISensorObserver engine = new ISensorObserver() {
        @Override
        public void notifyOfNewData(TSENSORTYPE type, byte[] data) {
            // Runs on the sensor's thread, so the thread name is captured here and not by the
            // reader.
            received.add(new Object[]{type, data, Thread.currentThread().getName()});
        }
    };

    @Before
    public void bindService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN);
        // The engine host started for this test hands out its context's sensors manager, which is
        // the factory under test.
        factory = NaoTestHost.start().getNaoContext().getSensorsManager();
        // Taken before any sensor exists, so create() only picks up threads that the test starts.
        loopers.addAll(ShadowLooper.getAllLoopers());
    }

    /**
     * Ends the sensors' threads and runs what they posted to the main looper while the test still
     * runs: a Wi-Fi sensor left scanning would post its scan broadcasts into a later test's teardown.
     */
    @After
    public void endSensorThreads() throws InterruptedException {
        for (Looper looper : sensorLoopers) {
            looper.quit();
            // Each join is bounded to 5 s, so a thread that does not end cannot hang the teardown.
            looper.getThread().join(5000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine's create, then a wait until the sensor's thread runs its looper. */
    private ISensorProxy create(TSENSORTYPE type, String thread) throws InterruptedException {
        ISensorProxy sensor = factory.create(type, engine);
        // Tries up to 1000 rounds of 10 ms, about 10 s, for a new looper to appear on a thread
        // with the given name.
        for (int i = 0; i < 1000; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // add() returns false for a looper already known, so repeated calls for one thread
                // name each claim a different new thread.
                if (looper.getThread().getName().equals(thread) && loopers.add(looper)) {
                    sensorLoopers.add(looper);
                    // A post that has run shows the thread in Looper.loop(), past its own set-up.
                    CountDownLatch looping = new CountDownLatch(1);
                    new Handler(looper).post(looping::countDown);
                    assertTrue(looping.await(10, TimeUnit.SECONDS));
                    return sensor;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError(thread + " never ran");
    }

    /** Waits without running the main looper, which the sensors' threads reach at the same time. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Uses the same bound as create(): 1000 checks 10 ms apart, then a final check that fails
        // the test with an assertion error.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the clock run until the sensor sends data of the type to the engine. */
    private DataInputStream data(TSENSORTYPE type) throws InterruptedException {
        return new DataInputStream(new ByteArrayInputStream((byte[]) delivery(type)[1]));
    }

    /** The type, the bytes and the name of the thread that sent them. */
    private Object[] delivery(TSENSORTYPE type) throws InterruptedException {
        // Each of the 300 rounds moves the main looper's clock by 100 ms, 30 s in all, and waits
        // 10 ms of real time for a delivery. Deliveries of other types are taken from the queue
        // and dropped.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Object[] data = received.poll(10, TimeUnit.MILLISECONDS);
            if (data != null && data[0] == type) {
                return data;
            }
        }
        throw new AssertionError("no " + type + " data");
    }

    private ISensorProxy startWifi() throws InterruptedException {
        ISensorProxy wifi = create(TSENSORTYPE.WIFI, "WS_Thread");
        wifi.start();
        // isRunning can lag behind start(), so the test polls it.
        await(wifi::isRunning);
        return wifi;
    }

    /** A Wi-Fi sensor's receivers are registered once across instances: the scanner stops before the next test. */
    private static void stopWifi(ISensorProxy wifi) throws InterruptedException {
        wifi.stop();
        await(() -> !wifi.isRunning());
    }

    private static String text(DataInputStream in, int length) throws Exception {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        // Converts the bytes with the platform's default charset, and the tests only compare ASCII
        // text.
        return new String(bytes);
    }

    @Test
    public void wifi_sendsScanResults() throws Exception {
        android.net.wifi.ScanResult ap = new android.net.wifi.ScanResult();
        ap.BSSID = "00:11:22:33:44:55";
        ap.SSID = "nao";
        ap.level = -60;
        ap.frequency = 2437;
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(List.of(ap));

        ISensorProxy wifi = startWifi();

        DataInputStream in = data(TSENSORTYPE.WIFI);
        // After the leading long come an int count, then for each access point its BSSID as 12
        // characters without colons, a short length followed by the SSID, one byte and a short.
        in.readLong();
        assertEquals(1, in.readInt());
        assertEquals("001122334455", text(in, 12));
        assertEquals("nao", text(in, in.readShort()));
        // 2437 MHz is channel 6 of the 2.4 GHz band (2407 + 5 × 6), and the byte carries that 6.
        assertEquals(6, in.readByte());
        // The level of -60 dBm is sent as the positive 60.
        assertEquals(60, in.readShort());
        stopWifi(wifi);
    }

    @Test
    public void wifi_scanResultsAreTakenOnTheSensorThread() throws Exception {
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        shadowOf(wifiManager).setScanResults(List.of());
        ISensorProxy wifi = startWifi();
        // the first scan finds nothing: the scan's delay passes and the next results go out at once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Gives the sensor's thread real time to handle what the clock advance posted before the
        // scan results change.
        Thread.sleep(500);

        android.net.wifi.ScanResult ap = new android.net.wifi.ScanResult();
        ap.BSSID = "00:11:22:33:44:55";
        ap.SSID = "nao";
        shadowOf(wifiManager).setScanResults(List.of(ap));
        // This broadcast signals that a scan is complete and makes the sensor read the new
        // results.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        // The third item is the thread that called notifyOfNewData, so the results were read and
        // sent on WS_Thread, not on the main thread.
        assertEquals("WS_Thread", delivery(TSENSORTYPE.WIFI)[2]);
        stopWifi(wifi);
    }

    @Test
    public void wifi_keepsScanningAfterAReset() throws Exception {
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(List.of());
        ISensorProxy wifi = startWifi();

        wifi.reset();
        // the reset runs 5 s after the last scan started
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Gives the sensor's thread real time to carry out the reset that the clock advance
        // brought due.
        Thread.sleep(1000);

        await(wifi::isRunning);
        stopWifi(wifi);
    }

    /** The engine may start a sensor as soon as it has it; the factory starts cell info itself. */
    @Test
    public void sensorsStartedRightAfterTheirCreationRun() throws Exception {
        // factory.create is called directly without waiting for the thread, and start follows at
        // once.
        ISensorProxy wifi = factory.create(TSENSORTYPE.WIFI, engine);
        wifi.start();
        ISensorProxy cellId = factory.create(TSENSORTYPE.CELLID, engine);
        cellId.start();
        // the same sensors again, so that their threads end with the test
        create(TSENSORTYPE.WIFI, "WS_Thread");
        create(TSENSORTYPE.CELLID, "WIFI_CELL_ID_Thread");
        ISensorProxy cellInfo = create(TSENSORTYPE.CELLINFO, "CELL_INFO_ID_Thread");

        // Each sensor started right after its creation must still end up running, whatever the
        // order of its thread's set-up and the start call.
        await(wifi::isRunning);
        await(cellId::isRunning);
        await(cellInfo::isRunning);
        stopWifi(wifi);
    }

    private BluetoothAdapter adapter() {
        return app.getSystemService(BluetoothManager.class).getAdapter();
    }

    private ISensorProxy startBle() throws InterruptedException {
        // The LE feature and an enabled adapter are set before the sensor is created.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(true);
        // This static field is set before the sensor is created, and
        // ble_siteKeyFilterComparesWholeBytes matches its hex against the iBeacon UUID.
        NaoContext.bleManufacturerFilter = "00112233445566778899aabbccddeeff";
        ISensorProxy ble = create(TSENSORTYPE.BLE, "BL_Thread");
        ble.start();
        await(ble::isRunning);
        // start counts as done only once the shadow scanner shows an active scan.
        await(() -> !shadowOf(adapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
        return ble;
    }

    @Test
    public void ble_sendsAdvertisementBatches() throws Exception {
        ISensorProxy ble = startBle();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter().getBluetoothLeScanner());
        byte[] record = {5, 0x09, 'N', 'A', 'O', '1', 5, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        // The sensor's scan callback, called by hand with one scan result.
        ScanCallback callback = scanner.getScanCallbacks().iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(
                adapter().getRemoteDevice("AA:BB:CC:DD:EE:FF"), ScanRecord.parseFromBytes(record), -70, 0));

        DataInputStream in = data(TSENSORTYPE.BLE);
        // The first short must equal 52 (4 + 14 + 20 + 7 + 7), and the next is a short count of 1
        // advertisement.
        assertEquals(4 + 14 + 20 + 7 + 7, in.readShort());
        assertEquals(1, in.readShort());
        in.readLong();
        assertEquals(4, in.readByte());
        assertEquals(1, in.readByte());
        assertEquals(2, in.readShort());
        // The RSSI of -70 is sent as the positive 70.
        assertEquals(70, in.readShort());
        assertEquals(9, in.readByte());
        // The device address follows with a short length prefix and keeps its colons.
        assertEquals("AA:BB:CC:DD:EE:FF", text(in, in.readShort()));

        ble.stop();
        // ble.stop() must end the active scan.
        await(() -> scanner.getActiveScans().isEmpty());
    }

    /** An iBeacon advertisement of Apple's id (76) whose UUID starts with the given byte, then 11 22 33... */
    private ScanResult iBeacon(int firstKeyByte) {
        byte[] record = new byte[4 + 23];
        record[0] = 26;
        record[1] = (byte) 0xFF;
        record[2] = 76;
        record[4] = 0x02;
        record[5] = 0x15;
        for (int i = 0; i < 16; i++) {
            record[6 + i] = (byte) (0x11 * i);
        }
        // Overwritten after the loop, so the calls differ only in the first UUID byte.
        record[6] = (byte) firstKeyByte;
        return new ScanResult(adapter().getRemoteDevice("AA:BB:CC:DD:EE:FF"), ScanRecord.parseFromBytes(record), -70, 0);
    }

    @Test
    public void ble_siteKeyFilterComparesWholeBytes() throws Exception {
        startBle();
        List<ScanFilter> filters = shadowOf(adapter().getBluetoothLeScanner()).getActiveScans().get(0).scanFilters();

        // With 0x00 first, the bytes 0x11 × i for i = 0 to 15 match the hex of
        // bleManufacturerFilter set in startBle. 0xF0 shares its low four bits with 0x00, so it is
        // refused only when whole bytes are compared.
        assertTrue(filters.stream().anyMatch(filter -> filter.matches(iBeacon(0x00))));
        assertFalse(filters.stream().anyMatch(filter -> filter.matches(iBeacon(0xF0))));
    }

    @Test
    public void ble_engineDeviceFilterAppliesToTheNextScan() throws Exception {
        ISensorProxy ble = startBle();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter().getBluetoothLeScanner());

        // "not a mac" is dropped, so only one filter, for the valid address, reaches the scan.
        factory.setBLEDevicesScanFilter(new ArrayList<>(List.of("AA:BB:CC:DD:EE:FF", "not a mac")));
        // Changing the power mode makes the sensor start a new scan, and that scan carries the new
        // device filter.
        ble.setPowerMode(TSENSORPOWERMODE.HIGH);

        await(() -> scanner.getActiveScans().size() == 1
                && scanner.getActiveScans().get(0).scanFilters().size() == 1
                && "AA:BB:CC:DD:EE:FF".equals(scanner.getActiveScans().get(0).scanFilters().get(0).getDeviceAddress()));
    }

    @Test
    public void ble_engineDeviceFilterTakesLowerCaseAndDashedAddresses() throws Exception {
        ISensorProxy ble = startBle();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter().getBluetoothLeScanner());

        // Lower-case hex with dashes becomes the upper-case, colon-separated form that the scan
        // filter holds.
        factory.setBLEDevicesScanFilter(new ArrayList<>(List.of("aa-bb-cc-dd-ee-ff")));
        ble.setPowerMode(TSENSORPOWERMODE.HIGH);

        await(() -> scanner.getActiveScans().size() == 1
                && scanner.getActiveScans().get(0).scanFilters().size() == 1
                && "AA:BB:CC:DD:EE:FF".equals(scanner.getActiveScans().get(0).scanFilters().get(0).getDeviceAddress()));
    }

    @Test
    public void mems_sendsSampleBatches() throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        ISensorProxy mems = create(TSENSORTYPE.MEMS, "MS_Thread");
        mems.start();
        // Sends two accelerometer events 1.5 s apart in sensor time, and the batch is checked for
        // one sample.
        for (long t : new long[]{1_000_000_000L, 2_500_000_000L}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0, 0, SensorManager.GRAVITY_EARTH})
                    .setTimestamp(t).build());
        }

        DataInputStream in = data(TSENSORTYPE.MEMS);
        in.readByte();
        // A leading byte, a short sample count of 1, then a long and two ints that the test skips.
        assertEquals(1, in.readShort());
        in.readLong();
        in.readInt();
        in.readInt();
        // The third int of the sample, sent for a z value of GRAVITY_EARTH, must be -10,000,000.
        assertEquals(-10_000_000, in.readInt());
    }

    @Test
    public void memsMagneto_addsTheFieldAndTheHeadingToMemsData() throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);

        ISensorProxy mems = create(TSENSORTYPE.MEMS, "MS_Thread");
        ISensorProxy magneto = create(TSENSORTYPE.MEMS_MAGNETO, "MS_Magneto_Thread");
        mems.start();
        magneto.start();
        // Both sensors are running before any event goes out.
        await(() -> mems.isRunning() && magneto.isRunning());
        // A single accelerometer sample, whose gravity combines with the field below into the
        // heading.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{1, -2, 9.80665f}).setTimestamp(1_000_000_000L).build(), accelerometer);
        for (long t : new long[]{1_000_000_000L, 2_500_000_000L}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnetometer).setValues(new float[]{22.5f, 0, -41}).setTimestamp(t).build(),
                    magnetometer);
        }

        DataInputStream in = data(TSENSORTYPE.MEMS);
        // Skips 3 + 8 + 5 × 12 = 71 bytes to reach the magnetic field.
        in.skipBytes(3 + 8 + 5 * 12);
        // The field's x value of 22.5 is sent in hundredths: 2250.
        assertEquals(2250, in.readShort());
        // Skips 6 more bytes to reach the heading, which is also sent in hundredths of a degree.
        in.skipBytes(2 * 3);
        // The heading of the accelerometer's gravity and the field: about -106 degrees.
        assertEquals(-106, in.readShort() / 100.0, 1);
    }

    @Test
    public void locos_sendsOsLocations() throws Exception {
        LocationManager locations = app.getSystemService(LocationManager.class);
        // Enables the GPS provider, whose name comes back in the data.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ISensorProxy locos = create(TSENSORTYPE.LOCOS, "OSLOC_Thread");
        locos.start();
        await(locos::isRunning);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        fix.setAltitude(35);
        fix.setAccuracy(5);
        shadowOf(locations).simulateLocation(fix);

        DataInputStream in = data(TSENSORTYPE.LOCOS);
        in.readLong();
        // The provider name goes out with a short length prefix: "gps".
        assertEquals("gps", text(in, in.readShort()));
        // Latitude 48.8584 and longitude 2.2945 are sent in millionths of a degree, as 48,858,400
        // and 2,294,500, and the altitude of 35 in thousandths, as 35,000.
        assertEquals(48_858_400, in.readInt());
        assertEquals(2_294_500, in.readInt());
        assertEquals(35_000, in.readInt());
        // The accuracy of 5 is sent as 20.
        assertEquals(20, in.readShort());
    }

    @Test
    public void cellId_sendsTheAccessPointConnectedAfterStart() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // With no BSSID, the first polls see no connected access point.
        shadowOf(info).setBSSID(null);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);

        ISensorProxy cellId = create(TSENSORTYPE.CELLID, "WIFI_CELL_ID_Thread");
        cellId.start();
        await(cellId::isRunning);
        // The polls of the first seconds find no network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Runs what the clock advance posted to the sensor's own looper, so those polls finish
        // before the BSSID appears.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("WIFI_CELL_ID_Thread")) {
                shadowOf(looper).idle();
            }
        }
        // A connected access point exists only from here on, so the delivery must come from a poll
        // after the start.
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setRssi(-55);

        DataInputStream in = data(TSENSORTYPE.CELLID);
        in.readLong();
        assertEquals(1, in.readInt());
        assertEquals("001122334455", text(in, 12));
        text(in, in.readShort());
        // A byte of 1 follows the SSID, then the RSSI of -55 as 55.
        assertEquals(1, in.readByte());
        assertEquals(55, in.readShort());
    }

    @Test
    public void cellInfo_sendsTheCells() throws Exception {
        // One registered LTE cell with cell identity 1234 and physical cell id 77.
        shadowOf(app.getSystemService(TelephonyManager.class)).setAllCellInfo(List.of(CellInfoLteBuilder.newBuilder()
                .setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(1234).setPci(77).build())
                .build()));

        // Cell info is started without waiting for its thread, and delivery() still finds its
        // data.
        create(TSENSORTYPE.CELLINFO, "CELL_INFO_ID_Thread").start();

        DataInputStream in = data(TSENSORTYPE.CELLINFO);
        // A leading short, then a short cell count of 1 and a long.
        in.readShort();
        assertEquals(1, in.readShort());
        in.readLong();
        assertEquals(1, in.readByte());
        in.skipBytes(1 + 5);
        // Each identity value goes out as a one-byte tag, a two-byte length of 4 and the int: tag
        // 3 for the cell identity and tag 4 for the physical cell id.
        assertEquals(3, in.readByte());
        assertEquals(4, in.readShort());
        assertEquals(1234, in.readInt());
        assertEquals(4, in.readByte());
        assertEquals(4, in.readShort());
        assertEquals(77, in.readInt());
    }
}
