/*
 * Connects a location client to the SDK service manager and turns its native callbacks into
 * Android Location objects, which reach an external listener on the main thread. The start, stop,
 * restart and power-mode hooks each register, unregister or reconfigure the same internal client
 * with the service manager. Each new fix is converted by toLocation, which packs indoor status,
 * accuracy, bearing and the current site, zone and group codes into the Location and its extras.
 * The gaps between delivered fixes build up in measurements. logStatus writes them out and clears
 * them on the first fix, on status changes, after a long silence or after more than 100 updates.
 */
package navservice;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.INAOLocationClient;
import com.telmeno.naosdk.api.INAOServiceProvider;
import com.telmeno.naosdk.api.LocationFix;
import com.telmeno.naosdk.api.LoggerNaoLocationListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOLocationListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosdk.managers.NaoServiceManager;

import replay.LocationClient;
import replay.LocationClientImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registers a native location client and forwards its callbacks to the external
 * NAOLocationListener, logging location update statistics.
 */
public class LocationServiceProvider extends INAOServiceProvider
{
    /**
     * Read only in toLocation; if it is null when the tenth encoded fix arrives, the
     * limited-accuracy notice is not sent.
     */
    private LoggerNaoLocationListener loggerListener;
    /**
     * Counts fixes whose horizontal accuracy arrived encoded above 1000; it is never reset, so the
     * check for the value 10 can match at most once per provider.
     */
    private int limitedAccuracyCount = 0;
    /**
     * Set by the first onNewLocation on the callback thread so the first-fix message is logged
     * once.
     */
    private boolean firstFixReceived = false;

    public LocationServiceProvider(Context context, Class mapsActivityClass, String apiKey, NAOLocationListener listener, NAOSensorsListener nsl)
    {
        super(context, mapsActivityClass, apiKey, listener, nsl);
    }


    @Override
    protected INAOLocationClient createInternalClient()
    {
        // The casts to INAOLocationClient in the methods below hold only when internalClient is
        // the object built here.
        return new LocationClientCallback();
    }

    @Override
    public LocationClient createService()
    {
        // Builds the public LocationClient around the internal callback client and the context.
        return new LocationClientImpl((INAOLocationClient) internalClient, myContext);
    }


    @Override
    protected boolean startInternal()
    {
        // Returns the service manager's registration result; the base class's API key and sensor
        // request listener are registered along with the client.
        return getServiceManager().registerLocationClient((INAOLocationClient) internalClient, myApiKey, myISensorRequestListener);
    }

    @Override
    public void stopInternal()
    {
        getServiceManager().unregisterLocationClient((INAOLocationClient) internalClient);
    }

    @Override
    public boolean restartService()
    {
        // Restarts with the same client, key and sensor listener that startInternal registers.
        return getServiceManager().restartLocationService((INAOLocationClient) internalClient, myApiKey, myISensorRequestListener);
    }

    @Override
    protected void onPowerModeChanged(TPOWERMODE prev)
    {
        // Sends the new mode held in powerMode; the previous mode in prev is not used.
        getServiceManager().setLocationClientPowerMode(powerMode, (INAOLocationClient) internalClient);

    }

    @Override
    protected void onLocationChanged2(Location location)
    {
        try
        {
            // Passes an externally supplied location to the engine's OS-location sensor; without
            // an engine context the location is dropped.
            final NaoServiceManager conn = NaoServiceManager.getService();
            if(conn.getNaoContext() != null)
                conn.getNaoContext().getSensorsManager().osLocSensor.onExternalLocation(location);
        }
        catch(Exception ignored)
        {
            // Any exception is printed and swallowed, so the caller carries on.
            ignored.printStackTrace();
        }
    }

    /**
     * Receives engine callbacks and reposts each one to the main thread; the external listener is
     * checked for null when the posted task runs, not when the callback arrives.
     */
    private final class LocationClientCallback extends INAOLocationClient {

        @Override
        public void onEnterSite(final String siteCode) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (myExternalListener != null)
                        ((NAOLocationListener) myExternalListener).onEnterSite(siteCode);
                }
            });
        }

        @Override
        public void onError(final NAOERRORCODE code, final String message) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (myExternalListener != null) {
                        Log.writeToLog(getClass().getName(), "onError code=" + code + " msg=" + message);
                        ((NAOLocationListener) myExternalListener).onError(code, message);
                    }
                }
            });
        }

        @Override
        public void onExitSite(final String siteCode) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (myExternalListener != null)
                        ((NAOLocationListener) myExternalListener).onExitSite(siteCode);
                }
            });
        }

        @Override
        public void onNewLocation(final LocationFix lf) {
			Log.restricted(getClass().getName(),"on client: " + this.toString() +", onNewLocation >> " +  lf.toString());

            // First Fix received
            if(!firstFixReceived)
            {
                // Set before posting so that later fixes skip this block even if the main thread
                // has not run yet.
                firstFixReceived = true;

                String mesg = "First location received : " + lf.getX() + ", " + lf.getY() + ", " + lf.getZ();
                Log.writeToLog(getClass().getName(), mesg);
                logStatus(mesg);
            }
            // Converted on the callback thread, so the site, zone and group codes in the extras
            // reflect engine state on arrival, not on delivery.
            final Location location = toLocation(lf);
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (myExternalListener != null)
                    {
                        // Wall-clock time of delivery on the main thread; it times gaps between
                        // deliveries, not between fix timestamps.
                        long now = System.currentTimeMillis();
                        if (lastChangeTimeMs == 0L) {
                            lastChangeTimeMs = now;
                        }
                        else {
                            // Example: deliveries at 10000 and 10800 ms add 800 to the list.
                            measurements.add((int) (now - lastChangeTimeMs));
                        }
                        // A gap over 150000 ms logs the silence; otherwise more than 100 stored
                        // gaps are logged. Either branch clears the list through logStatus.
                        // Example: previous delivery at 1000 ms, now 200000 ms: 199000 is stored
                        // and then reported as "No changes since 199000ms".
                        if ((now > lastChangeTimeMs + noChangeTimeoutMs) && (lastChangeTimeMs != 0L)) {
                            logStatus("No changes since " + (now - lastChangeTimeMs) + "ms");
                        } else if (measurements.size() > 100) {
                            logStatus("More than 100 loc changed");
                        }
                        // Updated after the checks so the next fix measures its gap from this
                        // delivery.
                        lastChangeTimeMs = now;
                        ((NAOLocationListener) myExternalListener).onLocationChanged(location);
                    }
                }
            });
        }

        @Override
        public void onStatusChanged(final TNAOFIXSTATUS status) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (myExternalListener != null) {
                        // Every status change also flushes the stored gaps through logStatus.
                        logStatus("onStatusChanged: " + status);
                        ((NAOLocationListener) myExternalListener).onLocationStatusChanged(status);
                    }
                }
            });
        }
    }

    public ArrayList getGroupCodes() {
        // Without an engine context this returns a new empty list. The getters below follow the
        // same pattern, with "" for the site code and "Unknown" for the database version.
        return (NaoServiceManager.getService().getNaoContext() != null)?NaoServiceManager.getService().getNaoContext().locationEngine.getCurrentGroupCode() : new ArrayList();
    }

    public String getSiteCode() {
        return (NaoServiceManager.getService().getNaoContext() != null)?NaoServiceManager.getService().getNaoContext().locationEngine.getCurrentSiteCode() : "";
    }

    public ArrayList getZoneCodes() {
        return (NaoServiceManager.getService().getNaoContext() != null)?NaoServiceManager.getService().getNaoContext().locationEngine.getCurrentZoneCode() : new ArrayList();
    }

    public String getDatabaseVersion() {
        return (NaoServiceManager.getService().getNaoContext() != null)?NaoServiceManager.getService().getNaoContext().locationEngine.getDatabaseVersions() : "Unknown";
    }

    public Location getLastLocation() {
        Location result = null;
        if(NaoServiceManager.getService().getNaoContext() != null) {
            LocationFix lastPos = NaoServiceManager.getService().getNaoContext().locationEngine.getLastKnownLocation();
            // A fix with both flags false and every numeric field zero counts as no position and
            // gives null; any set flag or non-zero field counts as a real fix.
            if (lastPos != null
                    && (lastPos.getIsIndoor()
                    || lastPos.getIsOnGraph()
                    || lastPos.getX() != 0
                    || lastPos.getY() != 0
                    || lastPos.getZ() != 0
                    || lastPos.getTime() != 0
                    || lastPos.getHeading() != 0
                    || lastPos.getHrzAccuracy() != 0)) {
                result = toLocation(lastPos);
            }
        }
        return result;
    }
    /**
     * Zero means nothing has been delivered yet, so the first delivery starts the timing instead
     * of recording a gap.
     */
    private long lastChangeTimeMs;
    /**
     * 150000 ms is two and a half minutes of silence before it is reported.
     */
    private final long noChangeTimeoutMs = 150000L;
    /**
     * Raw list of Integer millisecond gaps between deliveries, emptied by every logStatus call.
     */
    List measurements = new ArrayList();

    /**
     * Appends every stored gap with a trailing comma, e.g. " >> [800,950,]", writes the line with
     * the count to the debug log, then clears the list.
     */
    void logStatus(String msg) {
        String measDesc = "";
        if(measurements.size() > 0) {
            measDesc = " >> [";
            Iterator iter = measurements.iterator();
            while (iter.hasNext()) {
                measDesc += iter.next() + ",";
            }
            measDesc += "]";

        }
        Log.logDebugLine(myContext, "[LOCATION][STATUS] " + msg + " with (" + measurements.size() + " meas)" + measDesc);
        measurements.clear();
    }

    private Location toLocation(LocationFix lf) {
        Location tmpLocation = new Location("NAOSDK");
        // The time comes from the fix, while the elapsed-realtime stamp below is the moment of
        // conversion.
        tmpLocation.setTime(lf.getTime());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			tmpLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

		// X is read as longitude and Y as latitude.
		tmpLocation.setLongitude(lf.getX());
        tmpLocation.setLatitude(lf.getY());
        tmpLocation.setAltitude(lf.getZ());

        float altAccuracy; //we reuse this information to hold a status as being indoor or outdoor location
        // Indoor takes priority over on-graph when both flags are set.
        if (lf.getIsIndoor())
            altAccuracy = 0.0f; //vertical accuracy field holds the indoor status
        else if (lf.getIsOnGraph())
            altAccuracy = -500.0f; //vertical accuracy field holds the on-graph status
        else
        {
            altAccuracy = -1000.0f; //neither indoor nor on graph
            tmpLocation.removeAltitude();
        }

		// Horizontal accuracy
        double accuracy = lf.getHrzAccuracy();
		// Zero or negative accuracy leaves the Location without an accuracy value.
		if (accuracy > 0)
		{
            if(accuracy > 1000.0) {
                // Example: 1012.5 becomes 12.5 and increments the counter.
                accuracy = (float) (accuracy - 1000.0); // encoding accuracy > 1000 when deviceHasLimitedAccuracy
                limitedAccuracyCount++;
                if (loggerListener != null) {
                    if (limitedAccuracyCount == 10) { // notified only on the 10th occurrence
                        loggerListener.deviceHasLimitedAccuracy();
                    }
                }
            }
            tmpLocation.setAccuracy((float) accuracy);
		}

		// Bearing, normalized into [0, 360)
        float heading = (float) lf.getHeading();
        // Example: -90 becomes 270, -450 becomes 270 and 450 becomes 90; at 720 or above, or below
        // -720, no bearing is set.
        if ((heading >= 0f) && (heading < 360f))
        {
            // Standard case
            tmpLocation.setBearing(heading);
        }
        else if ((heading < 0f) && (heading >= -360f))
        {
            tmpLocation.setBearing(360 + heading);
        }
        else if ((heading < -360f) && (heading >= -720f))
        {
            tmpLocation.setBearing(720 + heading);
        }
        else if ((heading < 720f) && (heading >= 360f))
        {
            tmpLocation.setBearing(heading - 360);
        }
        Bundle extras = new Bundle();
        extras.putFloat("heading_accuracy", heading);
        tmpLocation.setExtras(extras);

		// Speed
		tmpLocation.setSpeed((float) lf.getSpeed());

        // The Location field is set only from API 26, but the extras carry the same status code on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tmpLocation.setVerticalAccuracyMeters(altAccuracy);
        }
        extras.putFloat("vertical_accuracy", altAccuracy);
		
		// Site code
        extras.putString("site_code", getSiteCode());

        // Zone codes
		extras.putStringArrayList("zone_code", getZoneCodes());

        // Group codes
		extras.putStringArrayList("group_code", getGroupCodes());

        // Re-attached after the remaining keys are added.
        tmpLocation.setExtras(extras);

        return tmpLocation;
    }
}
