/*
 * Listens to the device's motion and magnetic sensors and turns their events into a SensorBatch
 * that goes to the observer as bytes about once a second. enable runs initSensors, which allocates
 * fresh buffers and registers the sensors. onSensorChanged passes each event to the synchronized
 * processEvent, which fills a pending SensorSample and moves it into the batch when a later
 * timestamp arrives. deliverMeasurement then hands the batch on and replaces it. MemsMagnetoSensor
 * registers further sensors through the public registerSensor and unregisterSensor.
 */
package app.sensor;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.SensorConfigParam;
import com.telmeno.naosdk.api.TSENSORPOWERMODE;
import com.telmeno.naosdk.api.TSENSORTYPE;

import app.wifi.AbstractSensor;
import app.wifi.MessageListener;
import app.wifi.SensorBatch;
import app.wifi.SensorSample;

import java.util.Iterator;
import java.util.List;

public class MemsSensor extends AbstractSensor implements SensorEventListener{
	private boolean hasAccelerometer = false;
	private boolean hasGyroscope = false;
	private boolean hasMagnetometer = false;

	/**
	 * Set only in initSensors when nextState is 1, and never set back to false.
	 */
	private boolean useGyroscope = false;
	private MessageListener consumer;
	private SensorManager sensorManager;
	private static String[] tags = { "ST" };
	
	/**
	 * Read from WindowManager on each event. It is used both to remap x and y and to add 90-degree
	 * steps to headings.
	 */
	private int displayRotation;
	private List sensorList;
	private float[] rotatedValues;
	
	private float[] gravity;
	private float[] orientation;	
	private float[] rotationMatrix;
	private float[] inclinationMatrix;							
	
	/**
	 * Timestamp of the event that opened the current pending sample; 0 means no sample has been
	 * opened yet.
	 */
	private long lastTimestamp; // nanoseconds
	private long lastReportTimestamp; // nanoseconds

	/**
	 * Together with baseMillis, maps the sensor event clock onto wall-clock milliseconds.
	 */
	private long baseTimestamp; // nanoseconds
	private long baseMillis; // ms
	
	/**
	 * Collects the latest values of each sensor type. It is copied into the batch when an event
	 * with a later timestamp arrives.
	 */
	private SensorSample pendingSample;
	private SensorBatch measurement;
	
	private boolean firstEvent;
	
	public MemsSensor( ContextWrapper pContext, ISensorObserver pObserver ){

		tag = "[Mems]";

		setObserver(pObserver);
		
		thread = new Thread(this);
		thread.setName( "MS_Thread" );
		thread.start();
		
		// With no context, mode -1 makes every later enable fail its mode check.
		if(pContext == null )
		{
			mode = -1;
		}else
		{
			this.context = pContext;
			mode = 1;
		}
		
	}

	@Override
	protected void finalize(){
	}

	@Override
	public void disable(){
		// Only a running sensor (mode 2) is stopped.
		if( mode != 2 ) {
			Log.restricted( getClass().getName(), "Cannot stop MEMS sensor: previous state = " + mode );
			return;
		}

		unregisterAll();

		mode = 1;
		state = 1;
	}
	
	@Override
	public boolean enable()
	{
		// enable works only from mode 1, so mode -1 set below would block every later attempt.
		if( mode != 1 ){
			Log.alwaysWarn(getClass().getName(), "Cannot start MEMS sensor: previous state = " + mode );
			return false;
		}

		if( ! initSensors() ){
			mode = -1;
			Log.alwaysWarn( getClass().getName(), "Cannot start MEMS sensor: not available = " + mode );
			return false;
		}

		mode = 2;
		state = 0;
		
		return true;
	}	
	
	@Override
	public boolean isActive() {
		return isAvailable();
	}

	@Override
	public boolean isRunning() {
		return mode == 2;
	}
	
	public boolean isAvailable(){
		return context != null && context.getSystemService( Context.SENSOR_SERVICE ) != null;
	}
	
	
	@Override
	public void onAccuracyChanged( Sensor pSensor, int pAccuracy ){
		
	}

	@Override
	public void onSensorChanged( SensorEvent pEvent )
	{
		if( pEvent != null )
		{
			// The first event after initSensors anchors both clocks and the report timer.
			if( firstEvent )
			{
				baseTimestamp = pEvent.timestamp;
				baseMillis = System.currentTimeMillis(); // ms
				lastReportTimestamp = baseTimestamp;
				firstEvent = false;
			}

			processEvent( pEvent );

			// 1e9 ns is one second, and the gap must be strictly greater. Example: last report at
			// 5.0e9 and event at 6.2e9 deliver, and the next report then needs an event after
			// 7.2e9.
			if( pEvent.timestamp - lastReportTimestamp
					> Math.pow( 10.0, 9.0 ) * 1 ) // report every 1s
			{
				// The timer restarts at this event's time, not at the last report plus one second.
				lastReportTimestamp = pEvent.timestamp;
				deliverMeasurement();
			}
		}
	}

	@Override
	public void reset(){
		super.reset();
		// Replays stop then start only while running with state 0.
		if( mode == 2 && state == 0 )
		{
			updateState( 1, 0 );
			updateState( 0, 0 );
		}
	}

	/**
	 * The Looper keeps the thread alive; state 1 marks it as ready but not started.
	 */
	@Override
	public void run() {
		Looper.prepare();
		looper = Looper.myLooper();
		state = 1;
		Looper.loop();
	}

	@Override
	public void start(){
		super.start();
		Log.alwaysWarn( getClass().getName(), "Starting Mems sensors from native ....." );
		updateState( 0, 0 );
	}

	@Override
	public void stop(){
		super.stop();
		Log.alwaysWarn( getClass().getName(), "Stoping Mems sensors from native ....." );
		updateState( 1, 0 );
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void setConfigParam(SensorConfigParam pConfig) {

	}

	@Override
	public void setPowerMode(TSENSORPOWERMODE pNewPower) {

	}
	
	/*===================================================================
	 * Private methods
	 ===================================================================*/
	
	private synchronized void processEvent(SensorEvent sensorEvent) 
	{
		// Both are null until enable runs initSensors, so earlier events are ignored.
		if ((pendingSample == null) || (measurement == null))
			return;

		// Events within 1 ns of the open sample update the same sample. A later event closes it
		// into the batch, unless no sample was open yet (lastTimestamp 0).
		if (sensorEvent.timestamp - lastTimestamp > 1) {
			/* new batch */
			if (lastTimestamp > 0) {
				SensorSample sample = new SensorSample(pendingSample);
				measurement.addSample(sample);

				// Only spread is cleared, so without a new gyroscope event the next sample carries
				// zeros there. The other fields keep their last values.
				pendingSample.spread[0] = 0;
				pendingSample.spread[1] = 0;
				pendingSample.spread[2] = 0;
			}
			lastTimestamp = sensorEvent.timestamp;
		}

		// Example: baseMillis 1000, baseTimestamp 5.00e9 and an event at 5.25e9 give 1000 + 250 =
		// 1250 ms.
		long sampleTimestamp = baseMillis + (sensorEvent.timestamp - baseTimestamp) / (1000 * 1000);
		pendingSample.timestamp = sampleTimestamp;

		// The sample time advances even when not running, but values are stored only in mode 2.
		if( mode != 2 )
			return;

		WindowManager wm = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
		displayRotation = wm.getDefaultDisplay().getRotation();

		// Cloned so the remap below leaves the event's own array untouched.
		rotatedValues = sensorEvent.values.clone();
		// gravity takes the accelerometer's values before the display remap below.
		if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			gravity = rotatedValues.clone();
		
		// Only x and y are remapped for the display rotation; ROTATION_0 and z stay as read.
		// Example for ROTATION_90: (x, y) = (1, 2) becomes (-2, 1).
		if(displayRotation == Surface.ROTATION_270) {
			rotatedValues[0] = sensorEvent.values[1];
			rotatedValues[1] = -sensorEvent.values[0];
		} else if (displayRotation == Surface.ROTATION_90) {
			rotatedValues[0] = -sensorEvent.values[1];
			rotatedValues[1] = sensorEvent.values[0];
		} else if (displayRotation == Surface.ROTATION_180) {
			rotatedValues[0] = -sensorEvent.values[0];
			rotatedValues[1] = -sensorEvent.values[1];
		}

		// Converts acceleration values to norm of gravity
		if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER || 
			sensorEvent.sensor.getType() == Sensor.TYPE_GRAVITY ||
			sensorEvent.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) 
		{
			//invert the x,y,z axis and translated into norm of gravity 
			for (int i = 0; i < 3; i++) {
				// GRAVITY_EARTH is 9.80665, so a resting reading of (0, 0, 9.81) becomes about (0,
				// 0, -1.0).
				rotatedValues[i] = -rotatedValues[i] / SensorManager.GRAVITY_EARTH;
			}
		}
		
		// Each sensor type writes its own fields of the pending sample and raises flags on the
		// batch. Unlisted types change only the sample timestamp.
		switch (sensorEvent.sensor.getType()) 
		{
			case Sensor.TYPE_ACCELEROMETER:
				pendingSample.offsets = rotatedValues.clone();
				measurement.setWifiEnabled( true );
				pendingSample.lowerCorner = rotatedValues.clone();
				measurement.setBluetoothEnabled( true );
				pendingSample.center = rotatedValues.clone();
				break;
	
			case Sensor.TYPE_GRAVITY:
				pendingSample.lowerCorner = rotatedValues.clone();
				measurement.setBluetoothEnabled( true );
				pendingSample.center = rotatedValues.clone();
				break;
	
			case Sensor.TYPE_LINEAR_ACCELERATION:
				pendingSample.center = rotatedValues.clone();
				break;
	
			case Sensor.TYPE_GYROSCOPE:
				pendingSample.spread = rotatedValues.clone();
				measurement.setSensorEnabled( true );
				break;
	
			case Sensor.TYPE_ROTATION_VECTOR:
				pendingSample.upperCorner = rotatedValues.clone();
				measurement.setCellEnabled(true);
				// The rotation matrix comes from the unremapped values. Surface.ROTATION_90 is 1,
				// so an azimuth of 0.5 rad (about 28.6 degrees) becomes 118.6. The sum is not
				// wrapped into 0..360.
				SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
				SensorManager.getOrientation(rotationMatrix, orientation);
				pendingSample.quality = (float) Math.toDegrees(orientation[0]) + displayRotation * 90;
				break;
	
			case Sensor.TYPE_MAGNETIC_FIELD:
				pendingSample.precision = rotatedValues.clone();
				measurement.setGpsEnabled( true );
				
				// Stores the magnetometer's accuracy level, not a pressure reading.
				pendingSample.pressure = sensorEvent.accuracy;	
	
				// Heading from the rotation matrix of this event
				SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, sensorEvent.values);
				SensorManager.getOrientation(rotationMatrix, orientation);
				
				pendingSample.confidence = (float) Math.toDegrees(orientation[0]) + displayRotation * 90;
				break;
		}
	}

	private synchronized void unregisterAll() {
		if (sensorManager != null) {
			// Removes every sensor registered to this listener, including those registered for
			// MemsMagnetoSensor.
			sensorManager.unregisterListener(this);
		}
	}	
	
		
	/**
	 * Rebuilds all per-run state on each enable, so a new run starts with an empty batch and new
	 * clock anchors.
	 */
	private boolean initSensors() {
		pendingSample = new SensorSample();
		measurement = new SensorBatch();

		rotatedValues = new float[3];
		gravity = new float[3];
		orientation = new float[3];
		rotationMatrix = new float[9];
		inclinationMatrix = new float[9];
		
		lastTimestamp = 0;
		lastReportTimestamp = 0;
		firstEvent = true;
		
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
		
		for (final Iterator<Sensor> iterator = sensorList.iterator(); iterator.hasNext();) {
			Sensor sensor = iterator.next();
			switch (sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				hasAccelerometer = true;
				registerSensor( sensor );
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				// Only recorded here; registration is left to MemsMagnetoSensor.
				hasMagnetometer = true;
				break;
			case Sensor.TYPE_GYROSCOPE:
				hasGyroscope = true; 
				// The gyroscope is registered only if nextState was 1 at some enable.
				if( nextState == 1 )
					useGyroscope = true;
					
				if (!useGyroscope) {
					break;
				}
				registerSensor( sensor );
				
				break;
			case Sensor.TYPE_ROTATION_VECTOR:
			case Sensor.TYPE_LINEAR_ACCELERATION:
			case Sensor.TYPE_GRAVITY:

				// These fused motion types also count as accelerometer support.
				hasAccelerometer = true;
				
				registerSensor( sensor );
				
				break;
			}
		}
		// Always returns true, even when no sensor matched.
		return true;
	}
	
	private void deliverMeasurement() {
		// Events still reported after disable are not delivered.
		if (mode != 2)
			return;

		if (consumer != null && measurement != null) {
			consumer.onMessage(measurement);
		}
		
		if( observer != null ){
			
			Log.restricted( tag, "*************** memsMeas : " + measurement.getSampleCount() ) ;
			observer.notifyOfNewData( TSENSORTYPE.MEMS, measurement.toBytes() );


			// measurements collects the milliseconds between deliveries. Example: deliveries at
			// 10000 and 11000 add 1000. A gap over 30 s, or more than interval entries, calls
			// logMeasurementSummary.
			synchronized ( measurements ) {
				long now = System.currentTimeMillis();
				if( timestamp == 0 ){
					timestamp = now;
				} else
					measurements.add((int)( now - timestamp ) );

				if( timestamp != 0 && now > timestamp + 30 * 1000 )  //no message delivery since 30 sec
					logMeasurementSummary( "delivery completed nothing since " + (now - timestamp) + "ms" );
				else if( measurements.size() > interval ) //interval measurements delivered, job done
					logMeasurementSummary( "More than " + interval + " MemsInfo delivery completed" );


				// Updated after the checks, so the 30 s test compares consecutive deliveries.
				timestamp = now;
			}

		}

		// Replaced after every delivery, so each batch holds about one second of samples.
		measurement = new SensorBatch();
	}


	public void registerSensor( Sensor pSensor ){
		// Every sensor is registered at the SENSOR_DELAY_GAME rate.
		int type = SensorManager.SENSOR_DELAY_GAME;

		Log.restricted( getClass().getName(),"registerSensor: " + ( pSensor == null ? "null" : pSensor.getName() ) );

		// Needs sensorManager from initSensors; a null sensor is only logged.
		if( pSensor != null )
			sensorManager.registerListener( this, pSensor, type );
	}

	public void unregisterSensor( Sensor pSensor ){
		if( pSensor != null )
			sensorManager.unregisterListener( this, pSensor );
	}
	
}
