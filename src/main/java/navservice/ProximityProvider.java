/*
 * Registers a beacon proximity client with the shared service manager and forwards its three
 * events (beacon range, proximity change and error) to the external NAOBeaconProximityListener.
 * Each event is wrapped in a Runnable and handed to postToMainThread, so the listener runs later
 * rather than inside the SDK callback. Power-mode changes go to the manager's beacon proximity
 * setting for this client.
 */
package navservice;

import android.content.Context;
import android.location.Location;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.INAOProximityClient;
import com.telmeno.naosdk.api.INAOServiceProvider;
import com.telmeno.naosdk.api.external.NAOBeaconProximityListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.TBEACONSTATE;
import com.telmeno.naosdk.api.external.TPOWERMODE;

public class ProximityProvider extends INAOServiceProvider {

	public ProximityProvider(Context applicationContext, Class<?> serviceManagerClass,
			String apiKey, NAOBeaconProximityListener listener,
			NAOSensorsListener sensorsListener) {
		super(applicationContext, serviceManagerClass, apiKey, listener, sensorsListener);
	}

	@Override
	protected boolean startInternal() {
		// The manager's boolean is returned as the start result.
		return getServiceManager().registerProximityClient((INAOProximityClient) internalClient, myApiKey, myISensorRequestListener);
	}

	@Override
	public void stopInternal() {
		getServiceManager().unregisterProximityClient((INAOProximityClient) internalClient);
	}

	@Override
	protected INAOProximityClient createInternalClient() {
		return new ProximityClient();
	}

	@Override
	protected void onPowerModeChanged(TPOWERMODE p) {
		// Sends the inherited powerMode field paired with this provider's client.
		getServiceManager().setBeaconProximityClientPowerMode(powerMode, (INAOProximityClient) internalClient);
	}

	@Override
	protected void onLocationChanged2(final Location newLocation)
	{
	}
	
	private class ProximityClient  extends INAOProximityClient
	{

		//------------------------------------------------------------------------------
		// inherited events
		//------------------------------------------------------------------------------

		@Override
		public void onBeaconRange(final int beaconID, final String beaconName)
		{
				// Range events are not logged, unlike errors; beaconID and beaconName are captured
				// as finals for the deferred call.
				postToMainThread(new Runnable(){
					public void run() {
						((NAOBeaconProximityListener)myExternalListener).onBeaconRange(beaconID, beaconName);
						
					}
				});
		}
		
		@Override
		public void onError(final NAOERRORCODE errorCode, final String errorMsg)
		{
			// The log entry is written on the calling thread before posting, so it precedes the
			// listener callback.
			Log.writeToLog(getClass().getName(),"onError code=" + errorCode + " msg=" + errorMsg);
			postToMainThread(new Runnable(){
				public void run() {
					((NAOBeaconProximityListener)myExternalListener).onError(errorCode,errorMsg);
					
				}
			});		
		}

		@Override
		public void onProximityChange(final TBEACONSTATE beaconState, final String beaconName)
		{
					// The cast to NAOBeaconProximityListener happens when the Runnable runs and
					// throws ClassCastException if the external listener is of another type.
					postToMainThread(new Runnable(){
						public void run() {
							((NAOBeaconProximityListener)myExternalListener).onProximityChange(beaconState, beaconName);
							
						}
					});
		}
	}
}
