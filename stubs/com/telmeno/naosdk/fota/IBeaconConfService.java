// Stand-in for the positioning engine's native bridge (libnaojni, not available): the engine's
// beacon-configuration service, which a registered client drives (missions, beacon states,
// configuration synchronization) and which takes the firmware-update results back.
package com.telmeno.naosdk.fota;

import com.telmeno.naosdk.gatt.GattInterface;
import com.telmeno.naosdk.gatt.INAOGattListener;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class IBeaconConfService {
    public abstract void setBeaconConfListener(IBeaconConfListener listener);

    public abstract void setGattInterface(GattInterface gattInterface);

    public abstract void setCloudToken(String cloudToken);

    public abstract void setSiteID(int siteId);

    public abstract BLESettings getBLESettings();

    public abstract void setBLESettings(BLESettings settings);

    public abstract void downloadMissions();

    public abstract void sendMissionsReports();

    public abstract ArrayList<Beacon> getBeaconsFromMission(int missionId);

    public abstract void startMission(int missionId, boolean clearDb);

    public abstract void stopMission();

    public abstract BeaconState getBeaconState(int mode, int beaconId);

    public abstract MissionState getMissionState(int missionId);

    public abstract BeaconConfiguration getBeaconConfToSynchronize(int mode, int id);

    public abstract void synchronizeBeaconListWithConf(ArrayList<Beacon> beacons, BeaconConfiguration conf, BLESettings settings, boolean ignoreState);

    public abstract void synchronizeBeaconWithConf(Beacon beacon, BeaconConfiguration conf, BLESettings settings, boolean ignoreState);

    public abstract void onDfuProgress(String mac, int percent);

    public abstract void onDfuError(String mac);

    public abstract void onDfuComplete(String mac);

    /**
     * What the engine's synchro manager hands a registered client when the engine is missing. It
     * keeps the listener and the BLE settings. Without the engine and its cloud there is no
     * mission, beacon or configuration: a mission download finds none, the look-ups find nothing,
     * and a mission that is not known is not started.
     */
    public static class StandIn extends IBeaconConfService {
        private IBeaconConfListener listener;
        private BLESettings bleSettings;

        /** The GATT results would feed the engine's beacon state machine, which is not there. */
        public final INAOGattListener gattListener = new INAOGattListener() {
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
        public synchronized void setBeaconConfListener(IBeaconConfListener listener) {
            this.listener = listener;
        }

        /** The transport, token and site would serve the engine's GATT and cloud work. */
        @Override
        public void setGattInterface(GattInterface gattInterface) {
        }

        @Override
        public void setCloudToken(String cloudToken) {
        }

        @Override
        public void setSiteID(int siteId) {
        }

        @Override
        public synchronized BLESettings getBLESettings() {
            return bleSettings;
        }

        @Override
        public synchronized void setBLESettings(BLESettings settings) {
            bleSettings = settings;
        }

        @Override
        public void downloadMissions() {
            IBeaconConfListener l;
            synchronized (this) {
                l = listener;
            }
            if (l != null)
                l.onMissionsFound(new ArrayList<BeaconConfMission>());
        }

        @Override
        public void sendMissionsReports() {
        }

        @Override
        public ArrayList<Beacon> getBeaconsFromMission(int missionId) {
            return new ArrayList<Beacon>();
        }

        @Override
        public void startMission(int missionId, boolean clearDb) {
        }

        @Override
        public void stopMission() {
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
        public void synchronizeBeaconListWithConf(ArrayList<Beacon> beacons, BeaconConfiguration conf, BLESettings settings, boolean ignoreState) {
        }

        @Override
        public void synchronizeBeaconWithConf(Beacon beacon, BeaconConfiguration conf, BLESettings settings, boolean ignoreState) {
        }

        /** No beacon of a mission stands behind a MAC address, so the results go nowhere. */
        @Override
        public void onDfuProgress(String mac, int percent) {
        }

        @Override
        public void onDfuError(String mac) {
        }

        @Override
        public void onDfuComplete(String mac) {
        }
    }
}
