// Stand-in for the positioning engine's native bridge (libnaojni, not available): the engine's
// service manager. createInstance gives a plain stand-in that accepts the clients and settings and
// lets the project's code run; it computes nothing (no fix, alert, geofence or site data), and a
// data synchronization reports that the engine is missing. The two static file helpers that
// emulator mode needs (needsToCopyAssets, parseAlertsFromFile) do their work from the files.
package com.telmeno.naosdk.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOGeofenceData;
import com.telmeno.naosdk.api.external.NaoAlert;
import com.telmeno.naosdk.api.external.TALERTLEVEL;
import com.telmeno.naosdk.api.external.TPOWERMODE;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class INAOServiceManager {

    static final String NO_ENGINE = "positioning engine (libnaojni) not available";

    public abstract String getRootDir();

    public abstract String getAppLocalDir(String key);

    public abstract String getAppFilePath(String key);

    public abstract boolean hasServiceClients(String key);

    public abstract void synchronizeData(String key, INAOSyncListener listener);

    public abstract void synchronizeMultiSitesData(String key, INAOSyncListener listener, Boolean useLocalPdbs);

    public abstract void synchronizeDataForSites(String key, INAOSyncListener listener, ArrayList<String> sites);

    public abstract void setRootURL(String url);

    public abstract void setDebugCallback(IDebugCallback callback);

    public abstract void createGPSGeofenceManager(IGPSGeofencingManager manager, IOSLocationRequester requester);

    public abstract boolean fireButtonPressedAlert(String uuid, TALERTLEVEL level);

    public abstract TPOWERMODE getPowerMode();

    public abstract void stopAndDestroyServices();

    public abstract void writeToLog(String message);

    public abstract boolean registerLocationClient(INAOLocationClient client, String key, ISensorRequestListener listener);

    public abstract void unregisterLocationClient(INAOLocationClient client);

    public abstract boolean restartLocationService(INAOLocationClient client, String key, ISensorRequestListener listener);

    public abstract void setLocationClientPowerMode(TPOWERMODE mode, INAOLocationClient client);

    public abstract boolean registerGeofencingClient(INAOGeofencingClient client, String key, ISensorRequestListener listener);

    public abstract void unregisterGeofencingClient(INAOGeofencingClient client);

    public abstract void setGeofencingClientPowerMode(TPOWERMODE mode, INAOGeofencingClient client);

    public abstract boolean registerProximityClient(INAOProximityClient client, String key, ISensorRequestListener listener);

    public abstract void unregisterProximityClient(INAOProximityClient client);

    public abstract void setBeaconProximityClientPowerMode(TPOWERMODE mode, INAOProximityClient client);

    public abstract boolean registerTrackingClient(INAOTrackingClient client, String key, ISensorRequestListener listener);

    public abstract void unregisterTrackingClient(INAOTrackingClient client);

    public abstract void setTrackingClientPowerMode(TPOWERMODE mode, INAOTrackingClient client);

    public abstract boolean registerAnalyticsClient(INAOAnalyticsClient client, String key, ISensorRequestListener listener);

    public abstract void unregisterAnalyticsClient(INAOAnalyticsClient client);

    public abstract void setAnalyticsClientPowerMode(TPOWERMODE mode, INAOAnalyticsClient client);

    public abstract boolean registerBeaconReportingClient(INAOBeaconReportingClient client, String key, ISensorRequestListener listener);

    public abstract void unregisterBeaconReportingClient(INAOBeaconReportingClient client);

    public abstract ICrossAppManager getCrossAppManager();

    public abstract ILocationEngine getLocationEngine();

    public abstract IGeofenceManager getGeofenceManager();

    public abstract IBeaconConfSynchroManager getBeaconConfSynchroManager();

    public abstract IBeaconConfManager getBeaconConfManager();

    public static INAOServiceManager createInstance(ISensorProxyFactory sensorFactory, IPlatformThreadFactory threadFactory,
                                                    ISynchroBroker synchroBroker, IMqttBroker mqttBroker, IHttpHelper httpHelper,
                                                    IPrefHelper prefHelper, IConnectivityHelper connectivityHelper,
                                                    DeviceInfo deviceInfo, String localDir) {
        return new StandIn(localDir);
    }

    /** The engine's own cipher is not available: callers fall back to the plain text. */
    public static String decrypt(String text) {
        throw new UnsupportedOperationException(NO_ENGINE);
    }

    public static String encrypt(String text) {
        throw new UnsupportedOperationException(NO_ENGINE);
    }

    /** No cloud behind the stand-in: the default root points at this machine. */
    public static String getDefaultRootURL() {
        return "http://localhost/";
    }

    public static String getSoftwareVersion() {
        return "stand-in";
    }

    /** Site data is read by the engine only: without it a site has no uuid, geofence or PDB circle. */
    public static ArrayList<String> getUuidList(String dir, String key) {
        return new ArrayList<String>();
    }

    public static UuidMap getUuidMap(String dir, String key) {
        return new UuidMap(new java.util.HashMap<String, TSENSORBLEUUID>(), new java.util.HashMap<String, String>());
    }

    public static ArrayList<GeofenceOS> getGeofenceGPS(String dir, String key, LocationFix fix) {
        return new ArrayList<GeofenceOS>();
    }

    public static ArrayList<GeofenceOS> getPdbsMetaCircle(String dir, String key, LocationFix fix) {
        return new ArrayList<GeofenceOS>();
    }

    /**
     * True when the app file shipped in the assets (src) must be copied over the local one (dst):
     * the local one is missing, or its content differs. False when there is no shipped file.
     */
    public static boolean needsToCopyAssets(String dst, String src, String key) {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        if (!srcFile.isFile())
            return false;
        if (!dstFile.isFile())
            return true;
        try {
            return !Arrays.equals(Files.readAllBytes(srcFile.toPath()), Files.readAllBytes(dstFile.toPath()));
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Reads the alerts of an emulator alerts file: a JSON array of objects, each with the alert's
     * "name". The key is for encrypted files, which the stand-in does not read.
     */
    public static ArrayList<NaoAlert> parseAlertsFromFile(String path, String key) throws IOException {
        ArrayList<NaoAlert> alerts = new ArrayList<NaoAlert>();
        try (Reader reader = Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray())
                alerts.add(new NaoAlert(element.getAsJsonObject().get("name").getAsString()));
        }
        return alerts;
    }

    /** Holds the clients and the power mode it is given; the engine's work is not there. */
    static class StandIn extends INAOServiceManager {
        private final String rootDir;
        final List<Object> clients = new ArrayList<Object>();
        private final CrossAppManager crossAppManager = new CrossAppManager();
        private final LocationEngine locationEngine = new LocationEngine();
        private final GeofenceManager geofenceManager = new GeofenceManager();
        private final BeaconConfSynchroManager beaconConfSynchroManager = new BeaconConfSynchroManager();
        private final BeaconConfManager beaconConfManager = new BeaconConfManager();
        private TPOWERMODE powerMode = TPOWERMODE.HIGH;

        StandIn(String localDir) {
            rootDir = localDir;
        }

        @Override
        public String getRootDir() {
            return rootDir;
        }

        @Override
        public String getAppLocalDir(String key) {
            File dir = new File(rootDir, key);
            dir.mkdirs();
            return dir.getAbsolutePath();
        }

        @Override
        public String getAppFilePath(String key) {
            return getAppLocalDir(key) + File.separator + "app.jsonx";
        }

        @Override
        public synchronized boolean hasServiceClients(String key) {
            return !clients.isEmpty();
        }

        @Override
        public void synchronizeData(String key, INAOSyncListener listener) {
            listener.onSyncFailure(NAOERRORCODE.GENERIC_ERROR, NO_ENGINE);
        }

        @Override
        public void synchronizeMultiSitesData(String key, INAOSyncListener listener, Boolean useLocalPdbs) {
            listener.onSyncFailure(NAOERRORCODE.GENERIC_ERROR, NO_ENGINE);
        }

        @Override
        public void synchronizeDataForSites(String key, INAOSyncListener listener, ArrayList<String> sites) {
            listener.onSyncFailure(NAOERRORCODE.GENERIC_ERROR, NO_ENGINE);
        }

        @Override
        public void setRootURL(String url) {
        }

        @Override
        public void setDebugCallback(IDebugCallback callback) {
        }

        @Override
        public void createGPSGeofenceManager(IGPSGeofencingManager manager, IOSLocationRequester requester) {
        }

        @Override
        public boolean fireButtonPressedAlert(String uuid, TALERTLEVEL level) {
            return false;
        }

        @Override
        public synchronized TPOWERMODE getPowerMode() {
            return powerMode;
        }

        @Override
        public synchronized void stopAndDestroyServices() {
            clients.clear();
        }

        @Override
        public void writeToLog(String message) {
        }

        private synchronized boolean register(Object client) {
            clients.remove(client);
            return clients.add(client);
        }

        private synchronized void unregister(Object client) {
            clients.remove(client);
        }

        private synchronized void setPowerMode(TPOWERMODE mode) {
            powerMode = mode;
        }

        @Override
        public boolean registerLocationClient(INAOLocationClient client, String key, ISensorRequestListener listener) {
            return register(client);
        }

        @Override
        public void unregisterLocationClient(INAOLocationClient client) {
            unregister(client);
        }

        @Override
        public boolean restartLocationService(INAOLocationClient client, String key, ISensorRequestListener listener) {
            return register(client);
        }

        @Override
        public void setLocationClientPowerMode(TPOWERMODE mode, INAOLocationClient client) {
            setPowerMode(mode);
        }

        @Override
        public boolean registerGeofencingClient(INAOGeofencingClient client, String key, ISensorRequestListener listener) {
            return register(client);
        }

        @Override
        public void unregisterGeofencingClient(INAOGeofencingClient client) {
            unregister(client);
        }

        @Override
        public void setGeofencingClientPowerMode(TPOWERMODE mode, INAOGeofencingClient client) {
            setPowerMode(mode);
        }

        @Override
        public boolean registerProximityClient(INAOProximityClient client, String key, ISensorRequestListener listener) {
            return register(client);
        }

        @Override
        public void unregisterProximityClient(INAOProximityClient client) {
            unregister(client);
        }

        @Override
        public void setBeaconProximityClientPowerMode(TPOWERMODE mode, INAOProximityClient client) {
            setPowerMode(mode);
        }

        @Override
        public boolean registerTrackingClient(INAOTrackingClient client, String key, ISensorRequestListener listener) {
            return register(client);
        }

        @Override
        public void unregisterTrackingClient(INAOTrackingClient client) {
            unregister(client);
        }

        @Override
        public void setTrackingClientPowerMode(TPOWERMODE mode, INAOTrackingClient client) {
            setPowerMode(mode);
        }

        @Override
        public boolean registerAnalyticsClient(INAOAnalyticsClient client, String key, ISensorRequestListener listener) {
            return register(client);
        }

        @Override
        public void unregisterAnalyticsClient(INAOAnalyticsClient client) {
            unregister(client);
        }

        @Override
        public void setAnalyticsClientPowerMode(TPOWERMODE mode, INAOAnalyticsClient client) {
            setPowerMode(mode);
        }

        @Override
        public boolean registerBeaconReportingClient(INAOBeaconReportingClient client, String key, ISensorRequestListener listener) {
            return register(client);
        }

        @Override
        public void unregisterBeaconReportingClient(INAOBeaconReportingClient client) {
            unregister(client);
        }

        @Override
        public ICrossAppManager getCrossAppManager() {
            return crossAppManager;
        }

        @Override
        public ILocationEngine getLocationEngine() {
            return locationEngine;
        }

        @Override
        public IGeofenceManager getGeofenceManager() {
            return geofenceManager;
        }

        @Override
        public IBeaconConfSynchroManager getBeaconConfSynchroManager() {
            return beaconConfSynchroManager;
        }

        @Override
        public IBeaconConfManager getBeaconConfManager() {
            return beaconConfManager;
        }
    }

    /** Accepts coverage clients; without the engine no coverage is ever triggered. */
    private static final class CrossAppManager extends ICrossAppManager {
        private final IOSLocationRequestListener locationResponseSink = new IOSLocationRequestListener() {
            @Override
            public void onLocationResponse(LocationFix fix, String error) {
            }
        };

        @Override
        public boolean registerCoverageClient(INAOCoverageClient client, String key, ISensorRequestListener listener) {
            return true;
        }

        @Override
        public void unregisterCoverageClient(INAOCoverageClient client) {
        }

        @Override
        public void setCoverageClientPowerMode(TPOWERMODE mode, INAOCoverageClient client) {
        }

        @Override
        public boolean hasTriggeredEnterCoverage() {
            return false;
        }

        @Override
        public boolean hasTriggeredEnterSite() {
            return false;
        }

        @Override
        public IOSLocationRequestListener getGeofencingOSManager() {
            return locationResponseSink;
        }

        @Override
        public IOSLocationRequestListener getPdbsManager() {
            return locationResponseSink;
        }
    }

    /** No positioning: no site, zone or group, no database and no known fix. */
    private static final class LocationEngine extends ILocationEngine {
        @Override
        public String getCurrentSiteCode() {
            return "";
        }

        @Override
        public ArrayList<String> getCurrentZoneCode() {
            return new ArrayList<String>();
        }

        @Override
        public ArrayList<String> getCurrentGroupCode() {
            return new ArrayList<String>();
        }

        @Override
        public String getDatabaseVersions() {
            return "";
        }

        @Override
        public LocationFix getLastKnownLocation() {
            return null;
        }

        @Override
        public void setMotionEvent(int event) {
        }
    }

    /** No site data: no geofence at any position. */
    private static final class GeofenceManager extends IGeofenceManager {
        @Override
        public NAOGeofenceData getGeofenceData(int position) {
            return null;
        }
    }

    private static final class BeaconConfSynchroManager extends IBeaconConfSynchroManager {
        @Override
        public void registerBeaconConfSynchroClient(String key, INAOBeaconConfClient client, ISensorRequestListener listener) {
            // As the engine does: the client gets the engine's GATT listener, then its service.
            com.telmeno.naosdk.fota.IBeaconConfService.StandIn service = new com.telmeno.naosdk.fota.IBeaconConfService.StandIn();
            client.setBeaconConfGattListener(service.gattListener);
            client.setBeaconConfService(service);
        }

        @Override
        public void unregisterBeaconConfSynchroClient(INAOBeaconConfClient client) {
        }
    }

    /** No beacon-configuration mission runs without the engine. */
    private static final class BeaconConfManager extends IBeaconConfManager {
        @Override
        public boolean isCurrentBeaconConfMissionInProgress() {
            return false;
        }
    }
}
