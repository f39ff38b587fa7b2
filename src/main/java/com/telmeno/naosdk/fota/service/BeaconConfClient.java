/*
 * Wraps an injected IBeaconConfService so NAO components can drive beacon configuration missions,
 * synchronization and firmware-update callbacks through one client object. The constructor
 * captures site ID, cloud token, URL, helpers and a listener. setBeaconConfService later pushes
 * the listener, the GATT manager, the token and the site ID into the service. registerClient and
 * unregisterClient attach this client to the running NAO service's synchro manager when one
 * exists. Almost every other public method forwards straight to the service, so
 * setBeaconConfGattListener should run before setBeaconConfService, and both before any forwarding
 * call.
 */
package com.telmeno.naosdk.fota.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;

import com.telmeno.naosdk.api.ICrashLogHelper;
import com.telmeno.naosdk.api.INAOBeaconConfClient;
import com.telmeno.naosdk.api.IUIHelper;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.fota.BLESettings;
import com.telmeno.naosdk.fota.Beacon;
import com.telmeno.naosdk.fota.BeaconConfiguration;
import com.telmeno.naosdk.fota.BeaconState;
import com.telmeno.naosdk.fota.IBeaconConfListener;
import com.telmeno.naosdk.fota.IBeaconConfService;
import com.telmeno.naosdk.fota.MissionState;
import com.telmeno.naosdk.gatt.GattManager;
import com.telmeno.naosdk.gatt.INAOGattListener;
import com.telmeno.naosdk.managers.NaoServiceManager;

import navservice.CoverageController;

import java.util.ArrayList;
import java.util.List;

public class BeaconConfClient  extends INAOBeaconConfClient {
    /**
     * Created only by setBeaconConfGattListener and null until then; setBeaconConfService forwards
     * whatever value it holds at that moment.
     */
    private GattManager gattManager;
    private int siteId;
    private String cloudUrl;
    private String cloudToken;
    private IUIHelper uiHelper;
    private ICrashLogHelper crashLogHelper;
    private ContextWrapper contextWrapper;

    private IBeaconConfService beaconConfService;
    private CoverageController synchroClient;
    private Handler handler;
    private IBeaconConfListener beaconConfListener;

    public BeaconConfClient(Context context, int siteId, String naoSettings, String cloudToken,
                            IUIHelper uiHelper, ICrashLogHelper crashLogHelper, IBeaconConfListener beaconConfListener){
        contextWrapper = new ContextWrapper(context);
        this.siteId = siteId;
        this.cloudToken = cloudToken;
        // The naoSettings argument is kept as the cloud URL and returned unchanged by getCloudURL.
        this.cloudUrl = naoSettings;
        this.uiHelper = uiHelper;
        this.crashLogHelper = crashLogHelper;
        this.beaconConfListener = beaconConfListener;
        // Handler on the application's main looper; it is not posted to here but is handed to the
        // CoverageController built in registerClient.
        handler = new Handler(contextWrapper.getApplicationContext().getMainLooper());

    }

    @Override
    public void setBeaconConfService(IBeaconConfService beaconConfService){
        // Every forwarding method below dereferences beaconConfService without a null check, so
        // this injection has to happen before any of them is called.
        this.beaconConfService = beaconConfService;
        beaconConfService.setBeaconConfListener(beaconConfListener);
        this.beaconConfService.setGattInterface(gattManager);
        this.beaconConfService.setCloudToken(cloudToken);
        this.beaconConfService.setSiteID(siteId);
    }
    @Override
    public void setBeaconConfGattListener(INAOGattListener gattListener) {
        // Each call builds a new GattManager; a service injected earlier keeps the previous
        // manager, because it only receives one inside setBeaconConfService.
        gattManager = new GattManager(contextWrapper, gattListener);
    }

    public void registerClient(String userDataSecureKey, NAOSensorsListener sensorsListener) {
        // A new controller is built on every call, even when no NAO service is running and it ends
        // up unregistered.
        synchroClient = new CoverageController(handler, sensorsListener, contextWrapper);
        // Registration goes through the NAO service's synchro manager, under the given key, with
        // this client and the controller; with no service, nothing is registered and no error is
        // raised.
        if (NaoServiceManager.getService() != null) {
            NaoServiceManager.getService().getNaoContext().beaconConfSynchroManager
                    .registerBeaconConfSynchroClient(userDataSecureKey, this, synchroClient);
        }
    }

    public void unregisterClient() {
        // Like registerClient, this silently does nothing if there is no NAO service.
        if (NaoServiceManager.getService() != null) {
            NaoServiceManager.getService().getNaoContext().beaconConfSynchroManager.unregisterBeaconConfSynchroClient(this);
        }
    }

    public BLESettings getBleSettings() {
        return this.beaconConfService.getBLESettings();
    }

    public void setBleSettings(BLESettings settings) {
        this.beaconConfService.setBLESettings(settings);
    }

    public void downloadMissions() {
        beaconConfService.downloadMissions();
    }
    public void sendMissionReports() {
        beaconConfService.sendMissionsReports();
    }
    public List<Beacon> getBeaconsFromMission(int missionId) {
        return beaconConfService.getBeaconsFromMission(missionId);
    }

    public void startMission(int missionId, boolean clearDB) {
        beaconConfService.startMission(missionId, clearDB);
    }

    public void stopMission() {
        beaconConfService.stopMission();
    }

    public BeaconState getBeaconState(int mode, int beaconId) {
        return beaconConfService.getBeaconState(mode, beaconId);
    }

    public MissionState getMissionState(int beaconId) {
        return beaconConfService.getMissionState(beaconId);
    }


    /**
     * Arguments keep their (mode, id) order; the service wrapper fills mode with its mission ID.
     */
    public BeaconConfiguration getBeaconConf(int mode, int id) {
        return beaconConfService.getBeaconConfToSynchronize(mode, id);
    }

    /**
     * The list and single-beacon overloads map to separate service methods, and ignoreState passes
     * through unchanged.
     */
    public void synchroConfiguration(ArrayList<Beacon> beacons, BeaconConfiguration conf, BLESettings settings,
                                      boolean ignoreState) {
        beaconConfService.synchronizeBeaconListWithConf(beacons, conf, settings, ignoreState);
    }
    public void synchroConfiguration(Beacon beacon, BeaconConfiguration conf, BLESettings settings,
                                      boolean ignoreState) {
        beaconConfService.synchronizeBeaconWithConf(beacon, conf, settings, ignoreState);
    }

    /**
     * These DFU progress, error and completion callbacks, keyed by beacon address, are forwarded
     * to the service as they arrive.
     */
    public void onDfuProgress(String address, int percent) {
        beaconConfService.onDfuProgress(address, percent);
    }
    public void onDfuError(String address) {
        beaconConfService.onDfuError(address);
    }
    public void onDfuComplete(String address) {
        beaconConfService.onDfuComplete(address);
    }

    @Override
    public String getCloudURL() {
        return cloudUrl;
    }

    @Override
    public IUIHelper getUIHelper() {
        return uiHelper;
    }

    @Override
    public ICrashLogHelper getCrashLogHelper() {
        return crashLogHelper;
    }

    @Override
    public void onError(NAOERRORCODE errorcode, String description) {
    }


}
