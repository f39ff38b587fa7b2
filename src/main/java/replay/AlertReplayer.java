/*
 * Emulates geofence alerts by replaying NaoAlert objects parsed from alerts_emulator.json to a
 * NAOGeofencingListener. start loads the list and schedules AlertTask through the base timer:
 * after a three-second delay, and then every three seconds, it fires the alert at position and
 * advances, wrapping to 0 at the end. Listener calls are posted to the main-looper handler. stop
 * cancels the timer and sets position to -1, which makes any later tick call stop again.
 */
package replay;

import android.content.ContextWrapper;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.INAOServiceManager;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOGeofencingListener;
import com.telmeno.naosdk.api.external.NaoAlert;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class AlertReplayer extends LocationClient
{
	/**
	 * Null before start and after stop; getAlertCount throws NullPointerException if called then.
	 */
	private List<NaoAlert> alerts;
	
	public AlertReplayer(NAOGeofencingListener listener, ContextWrapper contextWrapper)
	{
		super(listener, contextWrapper);
	}

	@Override
	protected TimerTask createTimerTask()
	{
		return new AlertTask();
	}

	public boolean start()
	{
		alerts = new ArrayList<NaoAlert>();
		// If loading fails, alerts stays the empty list created above, so every tick finds no
		// alert and only resets position to 0.
		loadAlerts();
		
		if(running)
		{
			reportError("ERROR : cannot start replay (object already in use)");
			Log.alwaysError(getClass().getName(), "ERROR : cannot start replay (object already in use)");
			return false;
		}
		
		position = 0;
		if(!startTimer())
		{
			position = -1;
			alerts = null;
			return false;
		}
		
		running = true;
		Log.restricted(getClass().getName(), "Replay of file " + filePath + " has started");
		return true;
	}

	public void stop()
	{
		stopTimer();
		
		running = false;
		position = -1;
		alerts = null;
	}

	public int getAlertCount()
	{
		return alerts.size();
	}
	
	public void fireNextAlert()
	{
		if (listener != null)
		{
			// position++ advances after the read; with 3 alerts, ticks fire indexes 0, 1 and 2,
			// and the fourth tick resets position to 0.
			final NaoAlert alert = alerts.get(position++);
			Log.restricted("Fire alert ", alert.getName() );
			Runnable event = new Runnable(){
				public void run() {
					// listener is read again when the Runnable runs, so a listener cleared after
					// posting is skipped.
					NAOGeofencingListener l = (NAOGeofencingListener) listener;
					if(l != null)
						l.onFireNaoAlert(alert);					
				}
			};
	
			handler.post(event);	
		}
	}

	public boolean loadAlerts()
	{
		try	{
			// Any exception is printed and reported as false, and alerts keeps its previous value.
			alerts = INAOServiceManager.parseAlertsFromFile(filePath,"");
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void reportError(final String errorMsg) {
		Runnable event = new Runnable(){
			public void run() {
				NAOGeofencingListener l = (NAOGeofencingListener) listener;
				if(l != null)
					l.onError(NAOERRORCODE.GENERIC_ERROR, errorMsg);
			}
		};
		handler.post(event);
		Log.alwaysError(getClass().getName(), errorMsg);
	}

	public class AlertTask extends TimerTask
	{
		@Override
		public void run()
		{
			// A valid index fires an alert; an index at or past the end wraps to 0 without firing
			// on that tick; a negative index, set by stop, calls stop again.
			if( position>=0 && position<getAlertCount())
				fireNextAlert();
			else if(position >= 0)
				position = 0;
			else
				stop();
		}
	};
	
	@Override
	public String getFileName()
	{
		return "alerts_emulator.json";
	}

	@Override
	public int getInitialDelay() {
		// Milliseconds, as passed to Timer.scheduleAtFixedRate: the first alert comes 3000 ms
		// after start, then one every 3000 ms.
		return 3000;
	}

	@Override
	public int getPeriod() {
		return 3000;

	}

}
