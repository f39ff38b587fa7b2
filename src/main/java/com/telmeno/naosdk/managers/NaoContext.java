package com.telmeno.naosdk.managers;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Vibrator;

import app.utils.AndroidDeviceInfo;
import app.utils.MainLooperThreadFactory;

import lordania.GeofenceManager;
import lordania.LocationRequester;

import com.telmeno.helpers.HttpHelper;
import com.telmeno.helpers.Log;
import com.telmeno.helpers.NetworkHelper;
import com.telmeno.helpers.PrefHelper;
import com.telmeno.naosdk.api.DeviceInfo;
import com.telmeno.naosdk.api.GeofenceOS;
import com.telmeno.naosdk.api.IBeaconConfManager;
import com.telmeno.naosdk.api.IBeaconConfSynchroManager;
import com.telmeno.naosdk.api.ICrossAppManager;
import com.telmeno.naosdk.api.IDebugCallback;
import com.telmeno.naosdk.api.IGeofenceManager;
import com.telmeno.naosdk.api.ILocationEngine;
import com.telmeno.naosdk.api.INAOServiceManager;
import com.telmeno.naosdk.api.LocationFix;
import com.telmeno.naosdk.api.LoggerNaoLocationListener;
import com.telmeno.naosdk.api.UuidMap;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.TALERTLEVEL;
import com.telmeno.naosdk.api.external.TPOWERMODE;

import navservice.NaoSensorFactory;

import net.dalvetec.FileSyncBroker;
import net.dalvetec.MainThreadSyncListener;
import net.dalvetec.MqttBroker;

import java.util.ArrayList;

/*
 *
 * Class to interact with the Navigation SDK
 */
public class NaoContext {

    public static boolean debugMode;

    // Load the native library backing INAOServiceManager
    static {
        // A missing library is only logged, so class loading still succeeds. The failure then
        // surfaces as an UnsatisfiedLinkError on the first native call, such as createInstance in
        // the constructor.
        try {
            System.loadLibrary("naojni");
        } catch (UnsatisfiedLinkError e) {
            Log.alwaysError("NaoContext", "naojni : library not found! -- " + e.toString());
        }
    }

    // The context given at construction, returned by getContext().
    private ContextWrapper contextWrapper;

    /**
     * Holds the debug-lines flag as it was at the last START so that STOP can restore it. Before
     * any START it is false, so a STOP with no START turns the lines off.
     */
    private boolean logDebugWasEnabled = false;

    public INAOServiceManager serviceManager;

    // The engine's managers, taken from serviceManager once it is created.
    public ICrossAppManager crossAppManager;
    public IBeaconConfSynchroManager beaconConfSynchroManager;
    public IBeaconConfManager beaconConfManager;
    public ILocationEngine locationEngine;
    public IGeofenceManager geofenceManager;

    /**
     * Manufacturer key (hex, 16 bytes) the BLE sensor filters on; set by the app like rootUrl.
     */
    public static String bleManufacturerFilter;


    private final MqttBroker deviceHelper;
    private final HttpHelper httpHelper;


    private final int timeout = 1000;

    private NaoSensorFactory sensorsManager;

    public NaoSensorFactory getSensorsManager ( ) { return sensorsManager; }

    /**
     * The callback is built with getContext(), the context given at construction.
     */
    public void synchronizeData(String url, NAOSyncListener listener) {
        MainThreadSyncListener callback = new MainThreadSyncListener( this.getContext(), url, listener );
        serviceManager.synchronizeData(url, callback);
    }

    /**
     * The third argument selects the overload: a Boolean goes to synchronizeMultiSitesData and a
     * list goes to synchronizeDataForSites. A bare null in that position does not compile, because
     * both overloads match it.
     */
    public void synchronizeData(String siteId, NAOSyncListener listener, Boolean routingEnabled) {
        MainThreadSyncListener callback = new MainThreadSyncListener( this.getContext(), siteId, listener );
        serviceManager.synchronizeMultiSitesData(siteId, callback, routingEnabled);
    }

    public void synchronizeData(String sitesList, NAOSyncListener listener, ArrayList<String> routingFlags) {
        MainThreadSyncListener callback = new MainThreadSyncListener( this.getContext(), sitesList, listener );
        serviceManager.synchronizeDataForSites(sitesList, callback, routingFlags);
    }

    public NaoContext(Service service) {
        this((ContextWrapper)service);
    }

    /**
     * The helpers are built first because createInstance takes them as arguments. The static root
     * URL and proxy are applied afterwards, since they need serviceManager and httpHelper to
     * exist.
     */
    public NaoContext(ContextWrapper context) {
        super();
        this.contextWrapper = context;

        // instantiate concrete classes
        //
        sensorsManager = new NaoSensorFactory(context);
        // Instantiate HTTP and MQTT helper
        httpHelper = new HttpHelper(context, true);
        deviceHelper = new MqttBroker();

        // Attach contexts
        deviceHelper.attachContext(context);

        String localDir = "";

        try {
            // getExternalFilesDir returns null when shared storage is unavailable. The resulting
            // exception is caught, and the native side then receives an empty directory.
            localDir = context.getExternalFilesDir(".nao").getAbsolutePath();

        } catch( Exception e ) {
            Log.alwaysWarn(this.getClass().getName(), "NaoContext.<init> : Attempt to invoke method  context.getExternalFilesDir(Constants.NAO_ROOT_DIRECTORY).getAbsolutePath()" );
            localDir = "";
        }

        DeviceInfo deviceInfo = AndroidDeviceInfo.getDeviceInfo(context);

        Log.logDebugLine(context,
                "[CTXT] " + deviceInfo.getDeviceName() + deviceInfo.getDeviceIMEI() + " | " + deviceInfo.getOsVersion() + " | " +
                        context.getApplicationContext().getPackageName());

        // attach contexts to java implementation's libraries
        serviceManager = INAOServiceManager.createInstance(
                sensorsManager,
                new MainLooperThreadFactory(),
                new FileSyncBroker(httpHelper),
                deviceHelper,
                httpHelper.new ResponseHandler(),
                new PrefHelper().new PrefHelperAdapter(context),
                new NetworkHelper().new ConnectivityHelperAdapter(context),
                deviceInfo,
                localDir);

        crossAppManager = serviceManager.getCrossAppManager();
        beaconConfSynchroManager = serviceManager.getBeaconConfSynchroManager();
        beaconConfManager = serviceManager.getBeaconConfManager();
        locationEngine = serviceManager.getLocationEngine();
        geofenceManager = serviceManager.getGeofenceManager();

        // Set server URL if defined by the app
        //
        if( rootUrl != null )
            serviceManager.setRootURL(rootUrl);

        // Only the static settings are read here, and only at construction. setProxy changes this
        // instance's helper and leaves proxySettings untouched.
        if( NaoContext.proxySettings != null )
            httpHelper.setHttpProxy( NaoContext.proxySettings.host, NaoContext.proxySettings.port, NaoContext.proxySettings.username, NaoContext.proxySettings.password, true );

        IDebugCallback debugCallback = new IDebugCallback() {

            @Override
            public void onDebugCallback(String message) {

                // Called by the native library when a test starts, a marker is placed or the test ends.
                // Start :  Turn the debug log lines on, Vibrate 2 seconds
                // Marker : Vibrate 0.5 second
                // Stop :   Restore the debug log lines flag, Vibrate 1 second.
                //
                String[] msg = message.split("_");

                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                long duration;
                // The first "_"-separated token is the command, e.g. "MARKER_3" gives "MARKER".
                // Any other token returns without vibrating.
                switch (msg[0]) {
                    case "START" -> {
                        logDebugWasEnabled = Log.isLogDebugLines();
                        Log.setLogDebugLines(true);
                        duration = 2000L;
                    }
                    case "MARKER" -> duration = 500L;
                    // Debug lines are switched off only if they were off at START. If they were
                    // already on at START, they stay on.
                    case "STOP" -> {
                        // reset the logging flag to what it was when we started the "test"
                        if( !logDebugWasEnabled )
                            Log.setLogDebugLines(false);
                        duration = 1000L;
                    }
                    default -> {
                        return;
                    }
                }
                // The duration is in milliseconds: 2000 for START, 500 for MARKER and 1000 for
                // STOP.
                vibrator.vibrate(duration);
            }

        };

        serviceManager.setDebugCallback(debugCallback);

        /**
         *  Create GPS geofencing manager
         */
        GeofenceManager geofenceManager =  new GeofenceManager(context);
        LocationRequester locationRequester = new LocationRequester(context);
        serviceManager.createGPSGeofenceManager(geofenceManager, locationRequester);

    }

    @Override
    protected void finalize() {

    }


    public boolean fireButtonPressedAlert(String uuid, TALERTLEVEL alertLevel) {
        return serviceManager.fireButtonPressedAlert(uuid, alertLevel);
    }

    /**
     * Returns the context given at construction. Both the debug callback and synchronizeData
     * depend on this value.
     */
    public ContextWrapper getContext() {
        return contextWrapper;
    }


    // Properties--------------------------------------------------------------------------

    /**
     *
     * @return TPOWERMODE : the current power mode.
     */
    public TPOWERMODE getPowerMode() {
        return serviceManager.getPowerMode();
    }


    /**
     *
     * @param listener : Call back interface
     */
    public void registerLoggerListener(LoggerNaoLocationListener listener) {

        sensorsManager.setLoggerListener( listener);
    }

    /**
     * set the server root URL
     *
     * @param rootURL  the root URL
     */

    public void setRootURL(String rootURL) {

        // Stored statically so that NaoContext instances created later apply the same URL in their
        // constructor.
        NaoContext.rootUrl = rootURL;

        serviceManager.setRootURL( rootUrl );
    }

    public static String rootUrl;

    public static ProxySettings proxySettings;

    /**
     * Route the HTTP calls through a proxy server.
     *
     */
    public void setProxy ( String host, int port, String username, String password ) {
        httpHelper.setHttpProxy(host, port, username, password, true);
    }

    public static class ProxySettings {

         public ProxySettings(String host, int port, String username, String password) {
            this.host = host;
            this.port = port;
            this.username = username;
            this.password = password;
        }

        /**
         * These fields are package-private and are read by the NaoContext constructor.
         */
        String host;
        int port;
        String username;
        String password;
    }

    /**
     * Decrypt a string with the native library.
     *
     * @param encrypted
     */
    public static String decrypt( String encrypted ) {
        // Static, so no instance is needed. The first call still initializes the class, which
        // loads the native library.
        return INAOServiceManager.decrypt( encrypted );
    }

    /**
     * Encrypt a string with the native library.
     *
     * @param encrypted
     */
    public static String encrypt( String encrypted ) {
        return INAOServiceManager.encrypt( encrypted );
    }

    /**
     * Get root url for the server
     *
     */
    public static  String getRootURL( ) {

        // An empty URL counts as unset here and yields the native default. The constructor, by
        // contrast, passes any non-null value, including "", to setRootURL.
        return (NaoContext.rootUrl != null && !NaoContext.rootUrl.isEmpty()) ? rootUrl : INAOServiceManager.getDefaultRootURL();
    }

    /**
     * Get the SDK version.
     *
     */
    public static  String getSoftwareVersion( ) {
        return INAOServiceManager.getSoftwareVersion();
    }

    public static  ArrayList<String>  getUuidList( String SerialId, String AuthKey ) {
        return INAOServiceManager.getUuidList( SerialId, AuthKey );
    }

    public static  UuidMap getUuidMap( String SerialId, String AuthKey ) {
        return INAOServiceManager.getUuidMap( SerialId, AuthKey );
    }

    public void shutdown () {
        // Native services are stopped before the sensors, and then the shared binding is released.
        // stopService acts on static state, not only on this instance.
        serviceManager.stopAndDestroyServices();
        sensorsManager.stopAllSensors();

        NaoServiceManager.stopService();
    }

    public void writeToLog( String TAG, String message )
    {
        Log.alwaysWarn( TAG, message );
        // The message goes to both logs. The native log gets the tag and message joined, e.g. "Nav
        // : started".
        serviceManager.writeToLog( TAG + " : " + message );
    }

    // Output convenience functions ----------------------------------------------

    public static  ArrayList<GeofenceOS>  getGeofenceGPS ( String SerialId, String AuthKey, LocationFix locationFix ) {
        return INAOServiceManager.getGeofenceGPS( SerialId, AuthKey, locationFix );
    }

    public static  ArrayList<GeofenceOS> getPdbsMetaCircle( String SerialId, String AuthKey, LocationFix locationFix ) {
        return INAOServiceManager.getPdbsMetaCircle( SerialId, AuthKey, locationFix );
    }


}
