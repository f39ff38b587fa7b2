/*
 * Connects a tracking client to the SDK service manager and passes its delivery-completed and
 * error callbacks to the external tracking listener on the main thread. Start, stop and power-mode
 * changes register, unregister or reconfigure the internal client with the service manager.
 */
package navservice;

import android.content.Context;
import android.location.Location;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.INAOServiceProvider;
import com.telmeno.naosdk.api.INAOTrackingClient;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOTrackingListener;
import com.telmeno.naosdk.api.external.TPOWERMODE;

public class TrackingServiceProvider extends INAOServiceProvider
{

	public TrackingServiceProvider(Context context, Class mapsActivityClass, String apiKey, NAOTrackingListener listener,
			NAOSensorsListener nsl)
	{
		super(context, mapsActivityClass, apiKey, listener, nsl);
	}

	@Override
	protected boolean startInternal()
	{
		// Registration uses the base class's API key and sensor request listener, and the result
		// goes back unchanged.
		boolean success = getServiceManager().registerTrackingClient((INAOTrackingClient) internalClient, myApiKey, myISensorRequestListener);
		return success;
	}

	@Override
	protected void stopInternal()
	{
		getServiceManager().unregisterTrackingClient((INAOTrackingClient) internalClient);
	}

	@Override
	protected INAOTrackingClient createInternalClient()
	{
		return new TrackingClientCallback();
	}

	@Override
	protected void onPowerModeChanged(TPOWERMODE prev)
	{
		getServiceManager().setTrackingClientPowerMode(powerMode, (INAOTrackingClient) internalClient);
	}

	/**
	 * Nothing is done here with externally supplied locations.
	 */
	@Override
	protected void onLocationChanged2(Location location)
	{

	}

	private final class TrackingClientCallback extends INAOTrackingClient
	{

		@Override
		public void onDeliveryCompleted()
		{
			postToMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					((NAOTrackingListener) myExternalListener).onDeliveryCompleted();
				}
			});
		}

		@Override
		public void onError(final NAOERRORCODE error, final String msg)
		{
			// Logged on the calling thread before posting; the posted task casts and calls
			// myExternalListener directly.
			Log.writeToLog(getClass().getName(), "onError code=" + error + " msg=" + msg);
			postToMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					((NAOTrackingListener) myExternalListener).onError(error, msg);
				}
			});
		}
	}


}
