/*
 * Registers and unregisters a beacon-reporting client with the shared service manager, using the
 * API key and sensor-request listener held by the base provider. Power-mode changes are only
 * logged, because the manager gets no power-mode call for this client. Errors reported to the
 * inner client are logged and then relayed to the external NAOBeaconReportingListener through
 * postToMainThread.
 */
package navservice;

import android.content.Context;
import android.location.Location;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.INAOBeaconReportingClient;
import com.telmeno.naosdk.api.INAOServiceProvider;
import com.telmeno.naosdk.api.external.NAOBeaconReportingListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.TPOWERMODE;

public class BeaconReportingProvider extends INAOServiceProvider
{
	public BeaconReportingProvider(Context applicationContext, Class<?> serviceManagerClass,
			String apiKey, NAOBeaconReportingListener listener,
			NAOSensorsListener sensorsListener) {
		super(applicationContext, serviceManagerClass, apiKey, listener, sensorsListener);
	}

	@Override
	protected boolean startInternal() {
		// The manager's boolean is returned as the start result, so a refused registration makes
		// the start fail.
		return getServiceManager().registerBeaconReportingClient((INAOBeaconReportingClient) internalClient, myApiKey,
				myISensorRequestListener);
	}

	@Override
	public void stopInternal() {
		getServiceManager().unregisterBeaconReportingClient((INAOBeaconReportingClient) internalClient);
	}
	
	@Override
	protected INAOBeaconReportingClient createInternalClient() {
		return new BeaconReportingClient();
	}

	@Override
	public void onPowerModeChanged(TPOWERMODE p) {
		Log.restricted(this.getClass().getName(), "set Power Mode has no effect for Beacon Reporting client");
	
	}
	
	@Override
	protected void onLocationChanged2(final Location newLocation)
	{
		
	}

private class BeaconReportingClient  extends INAOBeaconReportingClient
{
	@Override
	public void onError(final NAOERRORCODE errorCode, final String errorMsg)
	{
		Log.writeToLog(getClass().getName(),"onError code=" + errorCode + " msg=" + errorMsg);
		// The listener call is deferred in a Runnable, so it runs after onError returns; the cast
		// then throws ClassCastException if the external listener is not a
		// NAOBeaconReportingListener.
		postToMainThread(new Runnable(){
			public void run() {
				((NAOBeaconReportingListener)myExternalListener).onError(errorCode,errorMsg);
				
			}
		});
	}

	}
}
