/*
 * Arms the significant-motion trigger sensor. On each trigger it calls the callback's onCancel and
 * re-arms, because a trigger fires once. The first trigger's sensor timestamp and wall time are
 * kept. No thread is started: run, pause and resume do nothing, and isRunning and isActive report
 * false.
 */
package app.sensor;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.ISensorObserver;

import app.utils.Callback2;
import app.wifi.AbstractSensor;

public class SensorHub extends AbstractSensor {

	private long triggerTimestamp = 0;
	private long triggerMillis = 0;
	private boolean supported = false;

	private final SensorManager sensorManager;
	private final Sensor motionSensor;
	private final TriggerEventListener triggerListener;
	private Callback2 callback;

	public SensorHub(ContextWrapper pContext, ISensorObserver pObserver) {
		tag = "[SignificantMotion]";

		// A null pContext leaves the inherited context field as it was.
		if (pContext != null) {
			this.context = pContext;
		}

		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		motionSensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
		// False on devices without the sensor; enable and disable then only log.
		supported = motionSensor != null ? true : false;

		triggerListener = new TriggerEventListener() {
			@Override
			public void onTrigger(TriggerEvent event) {
				// Only the first trigger is recorded; both values are never cleared.
				if (triggerTimestamp == 0 && triggerMillis == 0) {
					triggerTimestamp = event.timestamp;
					triggerMillis = System.currentTimeMillis();
				}

				// setCallback must be called before the first trigger, because callback is
				// dereferenced here.
				callback.onCancel();
				// trigger sensors fire once, so re-arm
				enable();
			}
		};
	}

	public void setCallback(Callback2 callback) {
		this.callback = callback;
	}

	@Override
	public boolean enable() {
		if (supported) {
			sensorManager.requestTriggerSensor(triggerListener, motionSensor);
		} else {
			Log.alwaysWarn(tag, "Device not support SignificantMotion");
		}
		// Returns true even when the sensor is missing.
		return true;
	}

	@Override
	public void disable() {
		if (supported) {
			sensorManager.cancelTriggerSensor(triggerListener, motionSensor);
		} else {
			Log.alwaysWarn(tag, "Device not support SignificantMotion");
		}
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public void run() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public boolean isActive() {return false;}
}
