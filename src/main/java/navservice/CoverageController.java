/*
 * Turns sensor requests from the SDK into calls on a NAOSensorsListener: each request method
 * builds a Runnable for the matching listener method and posts it to the supplied Handler. BLE and
 * Wi-Fi requests first check the OS location setting and post a location request when it is off,
 * so one request can post two events. The activation and calibration-complete callbacks do
 * nothing.
 */
package navservice;

import android.content.ContextWrapper;
import android.os.Handler;

import app.sensor.AbstractBleSensor;
import app.sensor.OsLocSensor;

import com.telmeno.naosdk.api.ISensorRequestListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;

public class CoverageController extends ISensorRequestListener
{
	/**
	 * Every callback is posted here, so the listener runs on this Handler's looper thread; it is
	 * used without a null check.
	 */
	private Handler handler;
	private NAOSensorsListener listener;
	private ContextWrapper context;
	
	public CoverageController(Handler h, NAOSensorsListener l, ContextWrapper c)
	{
		handler = h;
		listener = l;
		context = c;
	}
	
	@Override
	public void onBleActivated()
	{
		
	}
	
	@Override
	public void onCompassCalibrated()
	{
		
	}

	@Override
	public void onLocationActivated()
	{
		
	}
	
	@Override
	public void onWifiActivated()
	{
		
	}

	@Override
	public void onRequestedBle(String reason)
	{
		// When location is off, the location event is posted first, so the listener sees
		// requiresLocationOn before requiresBLEOn.
		if(!OsLocSensor.isLocationAvailable(context))
			onRequestedLocation(reason);
		
		// If BLE is already available, no BLE event is posted, although a location event may
		// already have been.
		if(AbstractBleSensor.isBleAvailable(context)) {
			return;
		} else {
			if (listener != null) {
				Runnable event = new Runnable() {
					public void run() {
						// listener is checked again because the field is read when the Runnable
						// runs, not when it was posted.
						if (listener != null)
							listener.requiresBLEOn();
					}
				};
				handler.post(event);
			}
		}
	}

	@Override
	public void onRequestedCompassCalibration(String reason)
	{
		if (listener != null) {
			Runnable event = new Runnable() {
				public void run() {
					if (listener != null)
						listener.requiresCompassCalibration();
				}
			};
			handler.post(event);
		}
	}

	@Override
	public void onRequestedLocation(String reason)
	{
		if (listener != null) {
			Runnable event = new Runnable() {
				public void run() {
					if (listener != null)
						listener.requiresLocationOn();
				}
			};
			handler.post(event);
		}
	}

	@Override
	public void onRequestedWifi(String reason) {
		// Unlike onRequestedBle, the Wi-Fi event is posted whether or not Wi-Fi is already
		// available.
		if(!OsLocSensor.isLocationAvailable(context))
			onRequestedLocation(reason);
		
		if (listener != null) {
			Runnable event = new Runnable() {
				public void run() {
					if (listener != null)
						listener.requiresWifiOn();
				}
			};
			handler.post(event);
		}
	}
}
