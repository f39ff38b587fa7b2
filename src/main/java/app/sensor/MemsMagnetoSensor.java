/*
 * Hands the device's default magnetometer and gyroscope, taken from the system SensorManager, to a
 * MemsSensor for registration, so their events reach that MemsSensor's onSensorChanged. The
 * constructor starts a thread that only runs a Looper. enable and disable register or unregister
 * both sensors through the listener and set mode to 2 or 1. start, stop and reset drive the
 * inherited updateState.
 */
package app.sensor;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.SensorConfigParam;
import com.telmeno.naosdk.api.TSENSORPOWERMODE;

import app.wifi.AbstractSensor;

public class MemsMagnetoSensor extends AbstractSensor{

	private Sensor magnetometer;
	private Sensor gyroscope;
	protected int gyroStatus;
	/**
	 * Receives the registrations; when null, enable and disable register nothing.
	 */
	private MemsSensor listener;

	public MemsMagnetoSensor( ContextWrapper context,MemsSensor listener ) 
	{
		super();

		tag = "[MemsMagneto]";
		this.listener = listener;
		
		SensorManager pSManager = (SensorManager) context.getSystemService( Context.SENSOR_SERVICE );

		magnetometer = pSManager.getDefaultSensor( Sensor.TYPE_MAGNETIC_FIELD );
		gyroscope = pSManager.getDefaultSensor( Sensor.TYPE_GYROSCOPE );
		thread = new Thread(this);
		thread.setName( "MS_Magneto_Thread" );
		thread.start();
		
		this.context = context;
		mode = 1;
	}

	@Override
	protected void finalize()
	{
		disable();
	}
	
	
	public boolean isAvailable(){
		return context.getSystemService( Context.SENSOR_SERVICE ) != null;
	}
	
	@Override
	public boolean enable()
	{
		// MemsSensor.registerSensor uses that object's sensorManager, which its initSensors
		// assigns, so the listener must have been enabled first.
		if( listener != null && magnetometer != null )
		{
			listener.registerSensor( magnetometer );
			mode = 2;
			state = 0;
		}
		if( listener != null && gyroscope != null )
		{
			listener.registerSensor( gyroscope );
			gyroStatus = 2;
			state = 0;
		}
		// Returns true even when neither sensor exists and nothing was registered.
		return true; 
	}	
	
	@Override
	public boolean isActive() {
		return isAvailable();
	}

	@Override
	public void disable()
	{
		// A null magnetometer is passed on as is; MemsSensor.unregisterSensor ignores null.
		if( listener != null )
			listener.unregisterSensor( magnetometer );
		if( gyroscope != null )
		{
			if( listener != null )
				listener.unregisterSensor( gyroscope );
			gyroStatus = 1;
		}
		mode = 1;
		state = 1;
	}
	
	@Override
	public boolean isRunning() {
		// Mode 2 is set only when the magnetometer was registered, so a gyroscope alone does not
		// count as running.
		return mode == 2;
	}
	
	@Override
	public void setPowerMode(TSENSORPOWERMODE pNewPower) {
		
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
	public void run() {
		Looper.prepare();
		looper = Looper.myLooper();
		state = 1;
		Looper.loop();
	}
	
	@Override
	public void start(){
		super.start();
		Log.alwaysWarn( getClass().getName(), "Starting Mems Magneto sensors from native ....." );
		updateState(0, 0);	
	}	

	@Override
	public void reset(){
		super.reset();
		// Replays stop then start only when running and state 0.
		if(this.mode == 2)
			if(this.state == 0 )
			{
				updateState(1, 0);
				updateState(0, 0);
			}
	}
		
	@Override
	public void stop(){
		super.stop();
		Log.alwaysWarn( getClass().getName(),"Stoping Mems Magneto sensors from native ....." );
		updateState( 1, 0 );
	}


}
