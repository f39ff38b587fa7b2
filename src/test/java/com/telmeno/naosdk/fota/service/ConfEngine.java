/*
 * Test double for the native beacon-configuration engine. start binds the test host and puts this
 * object's synchro manager into the context. When the service registers a client, that manager
 * hands the client a GATT listener and this object as its configuration service. Each engine
 * method the client calls then adds a string to calls, which tests compare in order or wait on.
 * listener and gattInterface keep what the client passed, so a test can call back as the native
 * engine would.
 */
package com.telmeno.naosdk.fota.service;

import com.telmeno.naosdk.api.IBeaconConfSynchroManager;
import com.telmeno.naosdk.api.INAOBeaconConfClient;
import com.telmeno.naosdk.api.ISensorRequestListener;
import com.telmeno.naosdk.fota.BLESettings;
import com.telmeno.naosdk.fota.Beacon;
import com.telmeno.naosdk.fota.BeaconConfiguration;
import com.telmeno.naosdk.fota.IBeaconConfListener;
import com.telmeno.naosdk.fota.IBeaconConfService;
import com.telmeno.naosdk.gatt.GattInterface;
import com.telmeno.naosdk.managers.NaoTestHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the native beacon-configuration engine in the tests: it takes the client the bound service
 * registers, gives it this configuration service, and records what the client asks of it.
 */
public class ConfEngine extends IBeaconConfService.StandIn {

    /**
     * Copy-on-write because the service calls the engine from worker threads; entries are plain
     * strings such as "startMission 5 true".
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Handed back as is by getBeaconsFromMission, so a test can check it gets this same list.
     */
    public final ArrayList<Beacon> beacons = new ArrayList<>();
    /**
     * Set when the client registers its listener; tests call it to play native callbacks, from any
     * thread.
     */
    public volatile IBeaconConfListener listener;
    public volatile GattInterface gattInterface;

    /** Binds the engine host as the app does (NaoTestHost) and puts this engine behind its synchro manager. */
    public static ConfEngine start() throws InterruptedException {
        ConfEngine engine = new ConfEngine();
        // start has already waited for the connection, so getNaoContext is ready to take the
        // manager.
        NaoTestHost.start().getNaoContext().beaconConfSynchroManager = engine.synchroManager;
        return engine;
    }

    /** Waits until a call made on one of the service's worker threads has reached the engine. */
    public void await(String call) throws InterruptedException {
        // Fails the test if the call has not arrived within waitFor's ten seconds.
        NaoTestHost.waitFor(() -> calls.contains(call));
    }

    private final IBeaconConfSynchroManager synchroManager = new IBeaconConfSynchroManager() {
        @Override
        public void registerBeaconConfSynchroClient(String key, INAOBeaconConfClient c, ISensorRequestListener l) {
            // Recorded before the client is wired, so "register" comes ahead of the token and site
            // entries the client sets afterwards.
            calls.add("register " + key);
            c.setBeaconConfGattListener(gattListener);
            // Handing the client this object routes its later calls into the recording overrides
            // below.
            c.setBeaconConfService(ConfEngine.this);
        }

        @Override
        public void unregisterBeaconConfSynchroClient(INAOBeaconConfClient c) {
            calls.add("unregister");
        }
    };

    @Override
    public void setBeaconConfListener(IBeaconConfListener l) {
        // Keeps the superclass's handling and also exposes the listener to tests.
        super.setBeaconConfListener(l);
        listener = l;
    }

    @Override
    public void setGattInterface(GattInterface g) {
        // Not recorded in calls, so tests check it through the field.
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

    /** Reports the missions found, then records the call. */
    @Override
    public void downloadMissions() {
        super.downloadMissions();
        calls.add("downloadMissions");
    }

    @Override
    public void sendMissionsReports() {
        calls.add("sendMissionsReports");
    }

    @Override
    public ArrayList<Beacon> getBeaconsFromMission(int missionId) {
        // The same list object for every mission id.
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
    public void synchronizeBeaconListWithConf(ArrayList<Beacon> list, BeaconConfiguration conf, BLESettings settings, boolean ignoreState) {
        // Records only the list size and ignoreState: one beacon with true gives "synchronize list
        // 1 true".
        calls.add("synchronize list " + list.size() + " " + ignoreState);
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
