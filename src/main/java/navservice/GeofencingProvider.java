/*
 * Registers a geofencing client with the shared service manager and relays its events to the
 * external geofencing listener through postToMainThread. Alerts go to
 * NAOGeofencingListener.onFireNaoAlert, while enter and exit events go only to listeners that also
 * implement NAOGeofenceListener. getGeofenceData reads straight from the geofence manager of
 * NaoServiceManager's context. createService supplies an AlertReplayer, which replays alerts from
 * a file in place of the live service.
 */
package navservice;

import android.content.Context;
import android.location.Location;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.INAOGeofencingClient;
import com.telmeno.naosdk.api.INAOServiceProvider;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOGeofenceData;
import com.telmeno.naosdk.api.external.NAOGeofenceListener;
import com.telmeno.naosdk.api.external.NAOGeofencingListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NaoAlert;
import com.telmeno.naosdk.api.external.TALERTRULE;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosdk.managers.NaoServiceManager;

import replay.AlertReplayer;
import replay.LocationClient;

public class GeofencingProvider extends INAOServiceProvider {

	public GeofencingProvider(Context applicationContext, Class<?> serviceManagerClass, String apiKey, NAOGeofencingListener listener, NAOSensorsListener sensorsListener) {
		super(applicationContext, serviceManagerClass, apiKey, listener, sensorsListener);
	}

	@Override
	protected void stopInternal() {
		// Unregisters the same internalClient that startInternal registers.
		getServiceManager().unregisterGeofencingClient((INAOGeofencingClient) internalClient);
	}
	
	@Override
	protected INAOGeofencingClient createInternalClient() {
		return new GeofencingClient();
	}
	
	@Override
	protected boolean startInternal() {
		// The manager's registration result is returned unchanged as the start result.
		return getServiceManager().registerGeofencingClient((INAOGeofencingClient) internalClient, myApiKey,
				myISensorRequestListener);
	}
	
	public NAOGeofenceData getGeofenceData(int position) {
		// getService() is called twice, once for the null check and once for the lookup; a null
		// NAO context yields null rather than an exception.
		if (NaoServiceManager.getService().getNaoContext()!=null){
			try {
				// Any RuntimeException from the lookup is logged and turned into null, so callers
				// get null both for a missing context and for a failed lookup.
				return NaoServiceManager.getService().getNaoContext().geofenceManager.getGeofenceData(position);
			} catch (RuntimeException r) {
				Log.alwaysError(this.getClass().getSimpleName(), r.getMessage());
				return null;
			}
		}
		else
			return null;
	}
	
	//------------------------------------------------------------------------------
	// emulate provider of service (use AlertReplayer instead of real service)
	//------------------------------------------------------------------------------
	@Override
	protected LocationClient createService() {
		// The external listener is cast to NAOGeofencingListener here and throws
		// ClassCastException if another type was supplied; the replayer fires alerts from
		// alerts_emulator.json every three seconds.
		return new AlertReplayer((NAOGeofencingListener) myExternalListener, myContext);
	}

	@Override
	protected void onPowerModeChanged(TPOWERMODE p) {
		// Sends the inherited powerMode field along with this provider's client.
		getServiceManager().setGeofencingClientPowerMode(powerMode, (INAOGeofencingClient) internalClient);
	}
	
	@Override
	protected void onLocationChanged2(final Location newLocation)
	{
	}
	
private class GeofencingClient  extends INAOGeofencingClient
{

	//------------------------------------------------------------------------------
	// inherited events
	//------------------------------------------------------------------------------

	@Override
	public void onError(final NAOERRORCODE errorCode, final String errorMsg)
	{
		Log.writeToLog(getClass().getName(),"onError code=" + errorCode + " msg=" + errorMsg);
		postToMainThread(new Runnable(){
			public void run() {
				((NAOGeofencingListener)myExternalListener).onError(errorCode,errorMsg);
			}
		});
	}

	@Override
	public void onFireNaoAlert(final NaoAlert alert, final TALERTRULE fenceCondition)
	{
		// alert.getName() runs on the calling thread, so a null alert throws before anything is
		// posted.
		Log.writeToLog(getClass().getName(),"fireAlert : " + alert.getName());
		// fenceCondition is not passed on; the listener receives only the alert.
		postToMainThread(new Runnable(){
			@Override
			public void run() {
				((NAOGeofencingListener)myExternalListener).onFireNaoAlert(alert);
			}	
		});
		
	}
	
	@Override
	public void onGeofenceStatusChange(final TALERTRULE fenceCondition, final int id, final String name) {
		// The casts inside both Runnables rely on this check, so listeners that only implement
		// NAOGeofencingListener never receive enter or exit events.
		if (myExternalListener instanceof NAOGeofenceListener)
		switch(fenceCondition)
		{
		// id and name are captured as finals and passed unchanged to onEnterGeofence.
		case ENTERGEOFENCERULE:
			postToMainThread(new Runnable(){
				@Override
				public void run() {
					((NAOGeofenceListener)myExternalListener).onEnterGeofence(id, name);
				}	
			});
			break;
		case EXITGEOFENCERULE:
			postToMainThread(new Runnable(){
				@Override
				public void run() {
					((NAOGeofenceListener)myExternalListener).onExitGeofence(id, name);
				}	
			});
			break;
			// Every other rule is dropped without a callback or a log entry.
			default:
		}	
	}
	
}

}
