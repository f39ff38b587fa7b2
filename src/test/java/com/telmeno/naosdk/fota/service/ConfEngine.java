package com.telmeno.naosdk.fota.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.telmeno.naosdk.api.IBeaconConfSynchroManager;
import com.telmeno.naosdk.api.INAOBeaconConfClient;
import com.telmeno.naosdk.api.ISensorRequestListener;
import com.telmeno.naosdk.fota.BLESettings;
import com.telmeno.naosdk.fota.Beacon;
import com.telmeno.naosdk.fota.BeaconConfiguration;
import com.telmeno.naosdk.fota.BeaconState;
import com.telmeno.naosdk.fota.IBeaconConfListener;
import com.telmeno.naosdk.fota.IBeaconConfService;
import com.telmeno.naosdk.fota.MissionState;
import com.telmeno.naosdk.gatt.GattInterface;
import com.telmeno.naosdk.gatt.INAOGattListener;
import com.telmeno.naosdk.managers.NaoServiceManager;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the native beacon-configuration engine in the tests: it takes the client the bound service
 * registers, gives it this configuration service, and records what the client asks of it.
 */
public class ConfEngine extends IBeaconConfService {

    /** The app's engine host service (the first commit's own is on the mobile-keys side). */
    public static class HostService extends NaoServiceManager {
    }

    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final ArrayList<Beacon> beacons = new ArrayList<>();
    public volatile INAOBeaconConfClient client;
    public volatile IBeaconConfListener listener;
    public volatile GattInterface gattInterface;
    private BLESettings bleSettings;

    /** Binds the engine host as the app does and puts this engine behind its synchro manager. */
    public static ConfEngine start() {
        Application app = ApplicationProvider.getApplicationContext();
        // A device always has one; Robolectric's has none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d2b9a0c41e7f368");
        Intent intent = new Intent(app, HostService.class);
        HostService host = Robolectric.buildService(HostService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, HostService.class), host.onBind(intent));
        NaoServiceManager.startService(app, HostService.class);
        shadowOf(Looper.getMainLooper()).idle();
        ConfEngine engine = new ConfEngine();
        NaoServiceManager.getService().getNaoContext().beaconConfSynchroManager = engine.synchroManager;
        return engine;
    }

    /** Waits until a call made on one of the service's worker threads has reached the engine. */
    public void await(String call) throws InterruptedException {
        for (int i = 0; i < 500 && !calls.contains(call); i++)
            Thread.sleep(10);
        assertTrue(call + " in " + calls, calls.contains(call));
    }

    private final IBeaconConfSynchroManager synchroManager = new IBeaconConfSynchroManager() {
        @Override
        public void registerBeaconConfSynchroClient(String key, INAOBeaconConfClient c, ISensorRequestListener l) {
            calls.add("register " + key);
            client = c;
            c.setBeaconConfGattListener(gattListener);
            c.setBeaconConfService(ConfEngine.this);
        }

        @Override
        public void unregisterBeaconConfSynchroClient(INAOBeaconConfClient c) {
            calls.add("unregister");
        }
    };

    private final INAOGattListener gattListener = new INAOGattListener() {
        @Override
        public void onConnected(String address) {
        }

        @Override
        public void onDisconnected(String address) {
        }

        @Override
        public void onGattError(String address, int status) {
        }

        @Override
        public void onServicesDiscovered(String address, HashSet<String> characteristicUuids) {
        }

        @Override
        public void onReadAttribute(String address, String characteristicUuid, byte[] value) {
        }

        @Override
        public void onWriteAttribute(String address, String characteristicUuid) {
        }
    };

    @Override
    public void setBeaconConfListener(IBeaconConfListener l) {
        listener = l;
    }

    @Override
    public void setGattInterface(GattInterface g) {
        gattInterface = g;
    }

    @Override
    public void setCloudToken(String token) {
        calls.add("token " + token);
    }

    @Override
    public void setSiteID(int siteId) {
        calls.add("site " + siteId);
    }

    @Override
    public BLESettings getBLESettings() {
        return bleSettings;
    }

    @Override
    public void setBLESettings(BLESettings settings) {
        bleSettings = settings;
    }

    /** Reports the missions found, then records the call. */
    @Override
    public void downloadMissions() {
        listener.onMissionsFound(new ArrayList<>());
        calls.add("downloadMissions");
    }

    @Override
    public void sendMissionsReports() {
        calls.add("sendMissionsReports");
    }

    @Override
    public ArrayList<Beacon> getBeaconsFromMission(int missionId) {
        return beacons;
    }

    @Override
    public void startMission(int missionId, boolean clearDb) {
        calls.add("startMission " + missionId + " " + clearDb);
    }

    @Override
    public void stopMission() {
        calls.add("stopMission");
    }

    @Override
    public BeaconState getBeaconState(int mode, int beaconId) {
        return null;
    }

    @Override
    public MissionState getMissionState(int missionId) {
        return null;
    }

    @Override
    public BeaconConfiguration getBeaconConfToSynchronize(int mode, int id) {
        return null;
    }

    @Override
    public void synchronizeBeaconListWithConf(ArrayList<Beacon> list, BeaconConfiguration conf, BLESettings settings, boolean ignoreState) {
        calls.add("synchronize list " + list.size() + " " + ignoreState);
    }

    @Override
    public void synchronizeBeaconWithConf(Beacon beacon, BeaconConfiguration conf, BLESettings settings, boolean ignoreState) {
        calls.add("synchronize beacon " + ignoreState);
    }

    @Override
    public void onDfuProgress(String mac, int percent) {
        calls.add("dfuProgress " + mac + " " + percent);
    }

    @Override
    public void onDfuError(String mac) {
        calls.add("dfuError " + mac);
    }

    @Override
    public void onDfuComplete(String mac) {
        calls.add("dfuComplete " + mac);
    }
}
