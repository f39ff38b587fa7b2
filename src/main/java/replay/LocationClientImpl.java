/*
 * Replays locations from nao.kml to an INAOLocationClient as though they were live fixes. start
 * parses the file with KmlParser and schedules LocationTask once a second. Each tick reports the
 * fix as available at the start of every pass, sends each parsed location stamped with the current
 * time, and wraps to the beginning after the last one. stop cancels the timer and, through the
 * overridden stopTimer, reports the fix as unavailable.
 */
package replay;

import android.content.ContextWrapper;
import android.location.Location;

import app.utils.KmlParser;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.INAOLocationClient;
import com.telmeno.naosdk.api.LocationFix;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;

import java.util.TimerTask;

public class LocationClientImpl extends LocationClient
{
	private KmlParser kmlReader;
	
	public LocationClientImpl(INAOLocationClient l, ContextWrapper contextWrapper)
	{
		super(l, contextWrapper);
	}

	public boolean start()
	{
		kmlReader = new KmlParser();
		// A parse failure is reported to the listener's onError directly on the calling thread,
		// not through the handler.
		if(!kmlReader.parseFile(filePath))
		{
			((INAOLocationClient)listener).onError(NAOERRORCODE.GENERIC_ERROR, "ERROR : cannot read KML file");
			Log.alwaysError(getClass().getName(), "ERROR : cannot read KML file");
			return false;
		}
		
		if(running)
		{
			((INAOLocationClient)listener).onError(NAOERRORCODE.GENERIC_ERROR, "ERROR : cannot start replay (object already in use)");
			Log.alwaysError(getClass().getName(), "ERROR : cannot start replay (object already in use)");
			return false;
		}
		
		position = 0;
		if(!startTimer())
		{
			position = -1;
			kmlReader = null;
			return false;
		}
		
		running = true;
		Log.restricted(getClass().getName(), "Replay of file " + filePath + " has started");
		return true;
	}
	
	@Override
	public void stop()
	{
		stopTimer();
		running = false;
		position = -1;
		kmlReader = null;
	}
	
	@Override
	protected void stopTimer()
	{
		super.stopTimer();
		// Every stopTimer call, including the one from stop, tells the listener the fix is
		// unavailable.
		if(listener != null) {
			((INAOLocationClient)listener).onStatusChanged(TNAOFIXSTATUS.NAO_FIX_UNAVAILABLE);
		}
	}
	
	@Override
	protected TimerTask createTimerTask()
	{
		return new LocationTask();
	}
	
	public class LocationTask extends TimerTask
	{
		@Override
		public void run() {
			// position is 0 at start and after each wrap, so NAO_FIX_AVAILABLE is sent again at
			// the beginning of every pass.
			if (position == 0) {
				((INAOLocationClient)listener).onStatusChanged(TNAOFIXSTATUS.NAO_FIX_AVAILABLE);
			}
			if (position >= 0 && position < kmlReader.getLocationCount()) {
				if(listener!=null)
				{
					// The parsed time is overwritten with the wall clock, so each replayed fix
					// looks current.
					Location loc = kmlReader.getLocation(position++);
					loc.setTime(System.currentTimeMillis());
					Log.restricted("Nao location","(lat,lon,alt) = " + loc.getLatitude() + " , " + loc.getLongitude() + " , " + loc.getAltitude());
					// LocationFix receives longitude before latitude, the reverse of the order in
					// the log line above.
					LocationFix fix = new LocationFix(loc.getTime(), loc.getLongitude(), loc.getLatitude(), loc.getAltitude(), loc.getAccuracy(), loc.getBearing(), loc.getSpeed(), true, true);
					((INAOLocationClient)listener).onNewLocation(fix);
				}
			} else if(position >= 0) {
				// With 2 locations, ticks send indexes 0 and 1, the third tick resets position,
				// and the fourth reports available and sends index 0 again.
				position = 0;
			} else {
				// A negative position means stop has already run; unavailable is reported here and
				// again inside stop through stopTimer.
				if (listener != null) {
					((INAOLocationClient)listener).onStatusChanged(TNAOFIXSTATUS.NAO_FIX_UNAVAILABLE);
				}
				stop();
			}
		}	
	}
	
	@Override
	public String getFileName() {
		return "nao.kml";
	}

	@Override
	public int getInitialDelay() {
		// Milliseconds: the first fix comes one second after start, then one per second.
		return 1000;
	}

	@Override
	public int getPeriod() {
		return 1000;
	}

}
