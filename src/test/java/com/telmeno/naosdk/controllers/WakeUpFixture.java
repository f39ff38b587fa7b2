/*
 * Shared setup for the wake-up tests. reset clears the static fields of the scan, receiver and
 * location classes and the host binding, so each test starts as if in a new process. bindEngine
 * then binds the test host and replaces its cross-app manager with a recorder. The recording
 * classes write to lists that tests read or wait on: the notifier's list is static because the SDK
 * creates the notifier, and the observer's list belongs to each instance. The remaining helpers
 * build the intents and Bluetooth state that Play services and the Bluetooth stack would supply.
 */
package com.telmeno.naosdk.controllers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.wifi.BeaconLostScheduler;
import app.wifi.ScanObserver;

import com.google.android.gms.location.Geofence;

import com.telmeno.models.BeaconCheckLostAlarmReceiver;
import com.telmeno.naosdk.api.INAOCoverageClient;
import com.telmeno.naosdk.api.IOSLocationRequestListener;
import com.telmeno.naosdk.api.ICrossAppManager;
import com.telmeno.naosdk.api.ISensorRequestListener;
import com.telmeno.naosdk.api.LocationFix;
import com.telmeno.naosdk.api.external.NAOWakeUpNotifier;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosdk.managers.NaoTestHost;

import lordania.BackgroundScanController;
import lordania.LocationRequester;

import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the wake-up tests share: a fresh process state, an engine cross-app manager that records
 * what it is given, and an app notifier and scan listener that record their calls.
 */
public final class WakeUpFixture {

    /** The app's wake-up notifier, created by the SDK from its class name. */
    public static class RecordingNotifier implements NAOWakeUpNotifier {
        /**
         * Static because the test never holds the notifier instance; a copy-on-write list lets
         * events added off the test thread be read while waitFor polls.
         */
        public static final List<String> events = new CopyOnWriteArrayList<>();

        public void onEnterBeaconArea() { events.add("enterBeacon"); }

        public void onExitBeaconArea() { events.add("exitBeacon"); }

        public void onEnterGPSArea() { events.add("enterGPS"); }

        public void onExitGPSArea() { events.add("exitGPS"); }

        public void onExitCoverage() { events.add("exitCoverage"); }

        /**
         * No notification is supplied to the SDK.
         */
        public Notification wakeUpNotification() { return null; }
    }

    public static class RecordingObserver implements ScanObserver {
        /**
         * Per instance, unlike the notifier's list, because the test creates and registers the
         * observer itself.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();

        public void onScanResult2(ScanResult sr) { events.add("result"); }

        public void onScanStopped() { events.add("stopped"); }

        public void onScanStarted() { events.add("started"); }

        public void onScanFailed2() { events.add("failed"); }

        public void onBatchReady() { events.add("batch"); }
    }

    /** The engine's cross-app manager: keeps the coverage clients and the location answers. */
    public static class RecordingCrossAppManager extends ICrossAppManager {
        /**
         * Tests wait on this list's size: registering adds and unregistering removes; add on a
         * list always succeeds, so registering the same client twice keeps it twice.
         */
        public final List<INAOCoverageClient> clients = new CopyOnWriteArrayList<>();
        /**
         * Each entry is the manager name, then y and x joined by a comma, then the key, separated
         * by spaces, so a test can tell which manager got which answer.
         */
        public final List<String> locationResponses = new CopyOnWriteArrayList<>();
        /**
         * Defaults to false, which makes the coverage check take the exit path; volatile so a
         * value set by a test is seen by SDK threads.
         */
        public volatile boolean coverageTriggered;

        public boolean registerCoverageClient(INAOCoverageClient client, String key, ISensorRequestListener listener) {
            return clients.add(client);
        }

        public void unregisterCoverageClient(INAOCoverageClient client) { clients.remove(client); }

        /**
         * Power mode changes are accepted and ignored.
         */
        public void setCoverageClientPowerMode(TPOWERMODE mode, INAOCoverageClient client) { }

        public boolean hasTriggeredEnterCoverage() { return coverageTriggered; }

        public boolean hasTriggeredEnterSite() { return false; }

        /**
         * Each call returns a new listener; only the manager name it records differs between the
         * two getters.
         */
        public IOSLocationRequestListener getGeofencingOSManager() { return recorder("sites"); }

        public IOSLocationRequestListener getPdbsManager() { return recorder("pdbs"); }

        private IOSLocationRequestListener recorder(String manager) {
            return new IOSLocationRequestListener() {
                public void onLocationResponse(LocationFix fix, String key) {
                    locationResponses.add(manager + " " + fix.getY() + "," + fix.getX() + " " + key);
                }
            };
        }
    }

    /** A new process: none of the static state a previous test left behind. */
    public static void reset() {
        // Field names must match the SDK's static fields; setStaticField throws if one no longer
        // exists, which fails setup rather than leaving stale state.
        ReflectionHelpers.setStaticField(BackgroundScanController.class, "wakeUpNotifier", null);
        BackgroundScanController.getWakeUpListeners().clear();
        ReflectionHelpers.setStaticField(BeaconLostScheduler.class, "instance", null);
        for (String field : new String[]{"beaconTracker", "jobScheduler", "backgroundScanController"})
            ReflectionHelpers.setStaticField(WakeUpReceiver.class, field, null);
        for (String field : new String[]{"regionMonitor", "jobScheduler", "wakeUpScanner"})
            ReflectionHelpers.setStaticField(BeaconCheckLostAlarmReceiver.class, field, null);
        // Clears NaoServiceManager's static instance and bound flag, so the next start binds
        // again.
        NaoTestHost.reset();
        // pendingListeners is cleared in place, so the SDK keeps the same list object it holds.
        ReflectionHelpers.<List<?>>getStaticField(LocationRequester.class, "pendingListeners").clear();
        RecordingNotifier.events.clear();
    }

    /** Binds the app's engine service as the host app does (NaoTestHost), with a recording cross-app manager. */
    public static RecordingCrossAppManager bindEngine(Application app) throws InterruptedException {
        RecordingCrossAppManager engine = new RecordingCrossAppManager();
        // start waits for the connection, so the context exists when its cross-app manager is
        // replaced.
        NaoTestHost.start().getNaoContext().crossAppManager = engine;
        // Clearing started services means getNextStartedService in a test returns only what the
        // test itself triggered.
        shadowOf(app).clearStartedServices();
        return engine;
    }

    /** What Play services adds to the geofence PendingIntent: the transition and the geofences, parcelled. */
    public static Intent playServicesTransition(int transition, String... requestIds) {
        // One marshalled Parcel per request id, in the order given; with no ids the extra holds an
        // empty list.
        ArrayList<byte[]> geofences = new ArrayList<>();
        for (String id : requestIds) {
            // Every id gets the same circle of 150 metres radius, both transitions and no expiry;
            // only the request id differs.
            Geofence geofence = new Geofence.Builder().setRequestId(id).setCircularRegion(48.85, 2.35, 150f)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE).build();
            Parcel parcel = Parcel.obtain();
            ((Parcelable) geofence).writeToParcel(parcel, 0);
            geofences.add(parcel.marshall());
            // marshall returns its own byte array, so that array stays valid after the Parcel is
            // recycled.
            parcel.recycle();
        }
        return new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences);
    }

    /**
     * What the Bluetooth stack adds to the scan's PendingIntent for a batch of one iBeacon packet:
     * flags, then the iBeacon frame (Apple id, 0x02 0x15, uuid, major, minor, power).
     */
    public static Intent iBeaconBatch(Context context) {
        // 30 bytes: the 9-byte head, 16 bytes of 0xAB at positions 9 to 24, and 5 zero bytes at
        // the end.
        byte[] record = new byte[30];
        byte[] head = {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        Arrays.fill(record, 9, 25, (byte) 0xAB);
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Fixed device address, RSSI of -60 and timestamp 0, so every batch built here names the
        // same beacon.
        ScanResult result = new ScanResult(manager.getAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(record), -60, 0L);
        // The callback type marks an ordinary match batch; the result list holds the single
        // result.
        return new Intent()
                .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, new ArrayList<>(Arrays.asList(result)));
    }

    /**
     * Turns the adapter on and returns the scanner's shadow, whose getActiveScans lists the
     * PendingIntent scans the SDK starts.
     */
    public static ShadowBluetoothLeScanner bluetoothOn(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(manager.getAdapter()).setEnabled(true);
        BluetoothLeScanner scanner = manager.getAdapter().getBluetoothLeScanner();
        return shadowOf(scanner);
    }

    /**
     * Never instantiated, since every member is static or a nested class.
     */
    private WakeUpFixture() {
    }
}
