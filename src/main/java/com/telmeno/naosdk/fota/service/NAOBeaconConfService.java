/*
 * Runs as an Android bound service that owns one BeaconConfClient and relays its
 * beacon-configuration events to any number of observers. Clients bind, receive a
 * BeaconConfigBinder, reach the service through it and add or remove observers. One of the two
 * registration methods creates the client with nativeConfListener. Each native callback is then
 * reposted to the main thread and fanned out to every observer, while DFU execute and abort
 * requests go to DfuController. Mission download, start and stop run on new threads, and the other
 * operations run on the caller's thread. Apart from isClientInitialized, the public operations
 * need a prior registration, because they dereference the client directly.
 */
package com.telmeno.naosdk.fota.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import ui.ActivityUiHelper;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.ICrashLogHelper;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.fota.BLESettings;
import com.telmeno.naosdk.fota.Beacon;
import com.telmeno.naosdk.fota.BeaconConfMission;
import com.telmeno.naosdk.fota.BeaconConfiguration;
import com.telmeno.naosdk.fota.BeaconState;
import com.telmeno.naosdk.fota.BluespotVersion;
import com.telmeno.naosdk.fota.IBeaconConfListener;
import com.telmeno.naosdk.fota.MissionState;

import lordania.DfuController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NAOBeaconConfService extends Service {
    /**
     * Built from the runtime class, so this class logs as "[GATT]NAOBeaconConfService".
     */
    private final String TAG = "[GATT]"+this.getClass().getSimpleName();
    private BeaconConfClient beaconConfClient;
    private boolean clientRegistered = false;
    private Handler handler;
    /**
     * No-op crash logger; every method ignores its arguments, and it is what the client returns
     * from getCrashLogHelper.
     */
    private ICrashLogHelper crashLogHelper = new ICrashLogHelper() {
        @Override
        public void setUserIdentifier(String s) {
        }

        @Override
        public void setBool(String s, boolean b) {
        }

        @Override
        public void setFloat(String s, float v) {
        }

        @Override
        public void setInt(String s, int i) {
        }

        @Override
        public void setString(String s, String s1) {
        }

        @Override
        public void log(String s) {
        }
    };
    /**
     * Set in onCreate to the application context, and later given to DfuController before each
     * firmware update.
     */
    private Context context;



    // Binder given to clients
    private final IBinder mBinder = new BeaconConfigBinder();
    /**
     * Observer list changed only through the binder; add accepts duplicates, so an observer added
     * twice is notified twice, and remove drops one matching entry.
     */
    private ArrayList beaconConfListeners = new ArrayList<BeaconConfServiceListener>();

    /**
     * Observer callbacks, each delivered on the main thread by nativeConfListener.
     */
    public interface BeaconConfServiceListener {
        void onMissionsFound(List<BeaconConfMission> arrayList);
        void onBeaconsSeen(int n);
        void onBeaconVersion(int address, final BluespotVersion nptBeaconVersion);
        void onBeaconStateChanged(int address, final BeaconState beaconState);
        void onBeaconDfuProgress(int address, int progress);
        void onBeaconFlashLost( int n);
        void onBeaconRssiChanged(int address, int rssi);
        void onMissionChanges(int n, final HashMap<String, String> hashMap);
        void onMissionStateChanged(int missionState, MissionState missionState2);
    }

    public class BeaconConfigBinder extends Binder {
        /**
         * Callers that bind reach the running service through this method and can then call its
         * public methods directly.
         */
        public NAOBeaconConfService getService() {
            // Return this instance so clients can call public methods
            return NAOBeaconConfService.this;
        }
        public void addObserver(final BeaconConfServiceListener beaconConfServiceListener) {
            beaconConfListeners.add(beaconConfServiceListener);
        }
        public void removerObserver(final BeaconConfServiceListener beaconConfServiceListener) {
            beaconConfListeners.remove(beaconConfServiceListener);
        }
    }

    /**
     * Receives events from the configuration service and reposts each one through handler, so
     * observers always run on the main looper, in posting order.
     */
    private final IBeaconConfListener nativeConfListener = new IBeaconConfListener() {
        @Override
        public void onBeaconsSeen(final int n) {
            Runnable r = new Runnable() {
                public void run() {
                    // Iterates the shared list at the time the runnable runs, not at the time the
                    // event arrived, so an observer added in between also receives the event.
                    for (BeaconConfServiceListener listener : (List<BeaconConfServiceListener>) beaconConfListeners) {
                        listener.onBeaconsSeen(n);
                    }
                }
            };
            handler.post(r);
        }

        @Override
        public void onBeaconStateChanged(final int n, final BeaconState beaconState) {
            Runnable r = new Runnable() {
                public void run() {
                    for (BeaconConfServiceListener listener : (List<BeaconConfServiceListener>) beaconConfListeners) {
                        listener.onBeaconStateChanged(n, beaconState);
                    }
                }
            };
            handler.post(r);
        }

        @Override
        public void onBeaconVersionFound(final int n, final BluespotVersion nptBeaconVersion) {
            Runnable r = new Runnable() {
                public void run() {
                    for (BeaconConfServiceListener listener : (List<BeaconConfServiceListener>) beaconConfListeners) {
                        listener.onBeaconVersion(n, nptBeaconVersion);
                    }
                }
            };
            handler.post(r);
        }

        @Override
        public void onMissionChanges(final int missionID, final HashMap hashMap) {
            Runnable r = new Runnable() {
                public void run() {
                    for (BeaconConfServiceListener listener : (List<BeaconConfServiceListener>) beaconConfListeners) {
                        listener.onMissionChanges(missionID, hashMap);
                    }
                }
            };

            handler.post(r);
        }

        @Override
        public void onMissionStateChanged(final int missionState, final MissionState missionState2) {
            Runnable r = new Runnable() {
                public void run() {
                    for (BeaconConfServiceListener listener : (List<BeaconConfServiceListener>) beaconConfListeners) {
                        listener.onMissionStateChanged(missionState, missionState2);
                    }
                }
            };

            handler.post(r);
        }

        @Override
        public void onBeaconFlashLostDetected(final int n) {
            Runnable r = new Runnable() {
                public void run() {
                    for (BeaconConfServiceListener listener : (List<BeaconConfServiceListener>) beaconConfListeners) {
                        listener.onBeaconFlashLost(n);
                    }
                }
            };
            handler.post(r);
        }

        @Override
        public void onBeaconRSSIChanged(final int n, final int rssi) {
            Runnable r = new Runnable() {
                public void run() {
                    for (BeaconConfServiceListener listener : (List<BeaconConfServiceListener>) beaconConfListeners) {
                        listener.onBeaconRssiChanged(n, rssi);
                    }
                }
            };
            handler.post(r);
        }

        @Override
        public void onBeaconDfuProgress(final int n, final int n2) {
            Runnable r = new Runnable() {
                public void run() {
                    for (BeaconConfServiceListener listener : (List<BeaconConfServiceListener>) beaconConfListeners) {
                        listener.onBeaconDfuProgress(n, n2);
                    }
                }
            };
            handler.post(r);
        }

        @Override
        public void onMissionsFound(final ArrayList arrayList) {
            Runnable r = new Runnable() {
                public void run() {
                    for (BeaconConfServiceListener listener : (List<BeaconConfServiceListener>) beaconConfListeners) {
                        listener.onMissionsFound(arrayList);
                    }
                }
            };
            handler.post(r);
        }
        @Override
        public void onBeaconDfuExecute(final String mac, final String filePath, final String version) {

            // Runs 2000 ms later on the main thread; each request resets DfuController's context
            // and progress listener before starting the zip update for that MAC address.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.alwaysWarn(TAG, "MAC_onBeaconDfuExecute :"+mac+" {"+version+"}");
                    DfuController.getInstance().setContext(context);
                    DfuController.getInstance().registerProgressListener();
                    DfuController.getInstance().updateFirmwareZip(mac, filePath, version);
                }
            }, 2000);
        }
        @Override
        public void onBeaconDfuAbort(final String mac) {
            // Abort is posted without delay, so an abort issued within 2000 ms of an execute
            // request for the same beacon runs before that update starts.
            Runnable r = new Runnable() {
                public void run() {
                    Log.alwaysWarn(TAG, "onBeaconDfuAbort :"+mac);
                    DfuController.getInstance().abortDfu(mac);
                }
            };
            handler.post(r);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The handler must exist before any native callback arrives, because every callback posts
        // to it.
        handler = new Handler(getApplicationContext().getMainLooper());
    }

    /**
     * A second call only logs a warning and returns, so later arguments are ignored; name becomes
     * the user-data key, s2 the cloud token and n the site ID.
     */
    public void resgisterNativeClient(Activity activity, String name, String s2, int n, String naoSettingsFile, NAOSensorsListener sensorsListener) {
        if (clientRegistered) {
            Log.alwaysWarn(TAG, "Client already registered !");
            return;
        }
        this.beaconConfClient = new BeaconConfClient(this, n, naoSettingsFile, s2, new ActivityUiHelper(activity), crashLogHelper, nativeConfListener);
        this.beaconConfClient.registerClient(name, sensorsListener);
        clientRegistered = true;
        // Only this variant hands the client to DfuController; the variant without DFU skips this
        // and passes a null UI helper.
        DfuController.getInstance().setConfClient(beaconConfClient);
    }

    public void resgisterNativeClientWithoutDfu(String name, String s2, int n, String naoSettingsFile, NAOSensorsListener sensorsListener) {
        if (clientRegistered) {
            Log.alwaysWarn(TAG, "Client already registered !");
            return;
        }
        this.beaconConfClient = new BeaconConfClient(this, n, naoSettingsFile, s2, null, crashLogHelper, nativeConfListener);
        this.beaconConfClient.registerClient(name, sensorsListener);
        clientRegistered = true;
    }

    public void downloadMissions() {
        // Each call starts its own thread, so consecutive calls such as startMission followed by
        // stopMission have no guaranteed order between them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                beaconConfClient.downloadMissions();
            }
        }).start();
    }

    public void startMission(final int missionId, final boolean isCleanDB ) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                beaconConfClient.startMission(missionId, isCleanDB);
            }
        }).start();
    }

    public void stopMission() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                beaconConfClient.stopMission();
            }
        }).start();
    }
    /**
     * Unlike the mission calls above, this runs on the caller's thread.
     */
    public void sendReports() {
        beaconConfClient.sendMissionReports();
    }

    public List<Beacon> getBeaconsFromMission(int missionId) {
        return beaconConfClient.getBeaconsFromMission(missionId);
    }

    /**
     * The parameters are swapped into the client's (mode, beaconId) slots, so
     * missionID arrives as mode.
     */
    public BeaconState getBeaconState(int beaconID, int missionID) {
        return beaconConfClient.getBeaconState(missionID, beaconID);
    }

    public MissionState getMissionState(int missionID) {
        return beaconConfClient.getMissionState(missionID);
    }

    public boolean isClientInitialized() {
        // True once either registration method has created the client.
        return (beaconConfClient != null) ? true : false;
    }
    public void synchronizeConfiguration(Beacon beacon, BeaconConfiguration conf, BLESettings settings,
                                         boolean working) {
        beaconConfClient.synchroConfiguration(beacon, conf, settings, working);
    }

    public void synchronizeConfiguration(ArrayList<Beacon> beacons, BeaconConfiguration conf, BLESettings settings,
                                      boolean working) {
        beaconConfClient.synchroConfiguration(beacons, conf, settings, working);
    }

    public BeaconConfiguration getConfigurationFromBeacon(int beaconID, int missionID) {
        // Same argument swap as getBeaconState: getConfigurationFromBeacon(12, 3) calls
        // getBeaconConf(3, 12), so the mission ID fills the mode slot.
        return beaconConfClient.getBeaconConf(missionID, beaconID);

    }

    public void setBLESettings(BLESettings settings) {
        beaconConfClient.setBleSettings(settings);
    }

    public BLESettings getBLESettings() {
        return beaconConfClient.getBleSettings();
    }

    @Override
    public void onDestroy() {
        // Unregistering clears the flag, so a later registration call creates a new client.
        if (beaconConfClient != null) {
            beaconConfClient.unregisterClient();
            clientRegistered = false;
        }
        Log.alwaysWarn(TAG, "Service stopped");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
