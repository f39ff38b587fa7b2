/*
 * Connects an analytics client to the shared service manager: startInternal registers
 * internalClient, cast to the analytics client type, with the API key and sensor-request listener,
 * and stopInternal unregisters the same client. Power-mode changes are forwarded to the manager
 * for that client. The inner client logs each error and then hands the external listener call to
 * postToMainThread.
 */
package navservice;

import android.content.Context;
import android.location.Location;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.INAOAnalyticsClient;
import com.telmeno.naosdk.api.INAOServiceProvider;
import com.telmeno.naosdk.api.external.NAOAnalyticsListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.TPOWERMODE;

public class AnalyticsProvider extends INAOServiceProvider
{
	public AnalyticsProvider(Context applicationContext, Class<?> serviceManagerClass, String apiKey, NAOAnalyticsListener listener, NAOSensorsListener sensorListener) {
		super(applicationContext, serviceManagerClass, apiKey, listener, sensorListener);
	}

	@Override
	protected boolean startInternal() {
		// Returns the manager's registration result unchanged as the start result.
		return getServiceManager().registerAnalyticsClient((INAOAnalyticsClient) internalClient, myApiKey, myISensorRequestListener);
	}

	@Override
	public void stopInternal() {
		getServiceManager().unregisterAnalyticsClient((INAOAnalyticsClient) internalClient);
	}
	
	@Override
	protected INAOAnalyticsClient createInternalClient() {
		return new AnalyticsClient();
	}

	@Override
	public void onPowerModeChanged(TPOWERMODE p) {
		// Sends the inherited powerMode field together with this provider's client.
		getServiceManager().setAnalyticsClientPowerMode(powerMode, (INAOAnalyticsClient) internalClient);
	}
	
	@Override
	protected void onLocationChanged2(final Location newLocation)
	{

	}

private class AnalyticsClient  extends INAOAnalyticsClient
{

	//------------------------------------------------------------------------------
	// inherited events
	//------------------------------------------------------------------------------

	@Override
	public void onError(final NAOERRORCODE errorCode, final String errorMsg)
	{
		// The log entry is written on the calling thread before anything is posted, so it always
		// precedes the listener callback.
		Log.writeToLog(getClass().getName(),"onError code=" + errorCode + " msg=" + errorMsg);
		// The cast runs when the Runnable runs and throws ClassCastException if myExternalListener
		// is not a NAOAnalyticsListener.
		postToMainThread(new Runnable(){
			public void run() {
				((NAOAnalyticsListener)myExternalListener).onError(errorCode,errorMsg);
			}
		});		
	}
}
}
