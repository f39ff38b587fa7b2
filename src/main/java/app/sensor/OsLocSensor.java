/*
 * Reports the operating system's location fixes to the observer as LocationMessage bytes. The
 * constructor starts a thread whose run prepares a Looper, gets the LocationManager, and creates
 * the static LocationHandler and the shared locationSample. enable and disable only post messages
 * 1 and 2 to that handler, so requestUpdates and removeUpdates run on that thread. Location
 * callbacks are then delivered on that thread's Looper. Fixes arrive through onLocationChanged or
 * onExternalLocation, both holding the lock on locationSample.
 */
package app.sensor;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.SensorConfigParam;
import com.telmeno.naosdk.api.TSENSORPOWERMODE;
import com.telmeno.naosdk.api.TSENSORTYPE;

import app.wifi.AbstractSensor;
import app.wifi.LocationMessage;
import app.wifi.MessageListener;

import java.lang.ref.WeakReference;

public class OsLocSensor extends AbstractSensor implements LocationListener{

	private LocationManager locationManager;
	private MessageListener consumer;
	/**
	 * Static, so it is shared by every instance and replaced each time a run creates a new one.
	 */
	protected static LocationHandler locationHandler;

	/**
	 * Assigned in run. Synchronizing on a null reference throws NullPointerException, so location
	 * callbacks must not arrive before run has set it.
	 */
	private LocationMessage locationSample;

	boolean updatesRequested=false;
	/**
	 * Starts as OUT_OF_SERVICE, so the first AVAILABLE status notifies the consumer.
	 */
	private int lastStatus = LocationProvider.OUT_OF_SERVICE;

	private long minTime=0;
	/**
	 * Number of delivery intervals after which logMeasurementSummary is called.
	 */
	protected int deliveryThreshold = 20;

	public OsLocSensor( ContextWrapper pContext, ISensorObserver pObserver ){

		tag = "[OSLoc]";

		setObserver(pObserver);

		this.context = pContext;
		// Stays 0 until run finds a LocationManager and sets 1; requestUpdates refuses to start
		// from 0.
		mode = 0;

		thread = new Thread(this);
		thread.setName( "OSLOC_Thread" );
		thread.start();
	}
 
	@Override
	protected void finalize(){
	}
	
	public boolean isAvailable(){
		boolean lEnabled = false; 
		
		try{
			// Before run assigns locationManager this throws NullPointerException, which is caught
			// and gives false.
			lEnabled = locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) ||
					locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );   //network or gps provider enabled
			
		}catch( Exception e ){
			Log.alwaysError( getClass().getName(), "Exception in OSLocSensor: checkLocationProviders Enabled  > " + e.getMessage() );
		} 
		
		return lEnabled;
	}
	
	@Override
	public boolean enable(){
		// True means only that the request was posted; the result of requestUpdates is not
		// returned.
		boolean lResult = true;
		/* handled on the looper thread */
		if( locationHandler != null )
			locationHandler.sendEmptyMessage( 1 );
		else
			lResult = false;
		return lResult;
	}
	
	@Override
	public boolean isActive() {
		return isAvailable();
	}

	@Override
	public boolean isRunning() {
		return mode == 2;
	}
	

	@Override
	public void disable(){
		/* handled on the looper thread */
		if( locationHandler != null )
			locationHandler.sendEmptyMessage( 2 );
	}
	
	
	@Override
	public void onLocationChanged( Location location ) {

		// A fix with accuracy marks the provider as available; fixes without accuracy leave the
		// status unchanged.
		if( location.hasAccuracy()) {
			updateStatus( LocationProvider.AVAILABLE );
		}
		
		synchronized (locationSample) { 
			// The fix is stamped with the time it was received, not the fix's own time.
			locationSample.setFix( System.currentTimeMillis(), location );
			Log.restricted( getClass().getName(),"OS location update; : " + location.getLatitude() + "/" + location.getLongitude() + "/" + location.getAltitude() 
					+ "/" + location.getAccuracy() + " meters/" + location.getProvider() );
	
			if( consumer != null )
				consumer.onMessage( locationSample );
		
			if( observer != null ){
				Log.restricted( tag, "*************** osLocMeas" ) ;
				observer.notifyOfNewData( TSENSORTYPE.LOCOS, locationSample.toBytes() );
	
	
				// measurements holds milliseconds between deliveries. A gap over 30 s, or more
				// than deliveryThreshold entries, calls logMeasurementSummary.
				synchronized ( measurements ) {
					long now = System.currentTimeMillis();
					if( timestamp == 0 ){
						timestamp = now;
					} else
						measurements.add((int)( now - timestamp ) );
	
					if( timestamp != 0 && now > timestamp + 30 * 1000 )  //no message delivery since 30 sec
						logMeasurementSummary( "No OSLocation delivery completed since " + (now - timestamp) + "ms" );
					else if( measurements.size() > deliveryThreshold ) //deliveryThreshold locations delivered, job done
						logMeasurementSummary( "More than " + deliveryThreshold + " OSLocation delivery completed" );
	
	
					timestamp = now;
				}
			}
		} //synchronized( locationSample )
	}


	@Override
	public void onProviderDisabled( String provider ) {
		Log.alwaysWarn( getClass().toString(), "[" + provider + "] Provider is disabled" );
	}

	@Override
	public void onProviderEnabled( String provider ) {
		Log.alwaysWarn( getClass().toString(), "[" + provider + "] Provider is enabled" );
	}

	@Override
	public void onStatusChanged( String provider, int status, Bundle extras ) {
		updateStatus( status );
	}

	@Override
	public void pause() {
	}

	@Override
	public void reset(){

		super.reset();

		// Mode is read before stopping, so the sensor restarts only if it was running.
		int lPreviousStatus = mode;

		updateState( 1, 0 );

		if( lPreviousStatus == 2 )
			updateState( 0, 0 );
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

	@Override
	public void run() { 

		Looper.prepare();
		looper = Looper.myLooper();

		// Without a context the manager stays null, mode stays 0, and enable can never start
		// updates.
		if( null != context )
			locationManager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
		if( locationManager == null ){
			Log.alwaysError( getClass().getName(),"Error : Cannot initialize OS Location Service" );
		}else{
			mode = 1;
			
			isAvailable();
		}

		// Created on this thread, so messages from enable and disable are handled here.
		locationHandler = new LocationHandler( this );

		locationSample = new LocationMessage();

		// Set last, after the handler and locationSample exist.
		state = 1;

		Looper.loop();
	}
	
	@Override
	public void start(){
		super.start();
		Log.alwaysWarn( getClass().getName(), "Starting OSLoc sensors from native ....." );
		updateState(0, 0);	
	}


	@Override
	public void stop(){
		super.stop();
		Log.alwaysWarn( getClass().getName(),"Stoping OSLoc sensors from native ....." );
		updateState( 1, 0 );
	}

	public void updateStatus( int pStatus ){

		if( pStatus != lastStatus ){
			
			// Every status other than AVAILABLE, including unknown ones, reports disabled to the
			// consumer.
			switch( pStatus ){
			case LocationProvider.OUT_OF_SERVICE:
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
			default:
				if( consumer != null )
					consumer.onEnabledChanged( false );
				break;
			case LocationProvider.AVAILABLE:
				if( consumer != null )
					consumer.onEnabledChanged( true );
				break;
			}

			// Only a change notifies, so repeated equal statuses are ignored.
			lastStatus = pStatus; 
		}
	}

	public static boolean isLocationAvailable( ContextWrapper pContext ){

		boolean lEnabled = false; 
		// Uses the caller's context rather than this sensor's manager, so it works before any
		// instance has run.
		LocationManager lLocationManager = (LocationManager) pContext.getSystemService( Context.LOCATION_SERVICE );

		try{
			lEnabled = lLocationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) ||
					lLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );   //network or gps provider enabled
			
		}catch( Exception e ){
			Log.alwaysError( "OSLocSensor", "Exception in OSLocSensor: checkLocationProviders Enabled  > " + e.getMessage() );
		} 
		
		return lEnabled;
	}
	
	public void onExternalLocation(Location pLocation) {
		synchronized (locationSample) {
			Log.restricted(getClass().getName(), " onExternalLocationChanged");

			// Uses the fix's own time, and notifies only the observer, with no consumer call or
			// interval bookkeeping.
			locationSample.setFix(pLocation.getTime(),
					pLocation);

			if (observer != null)
				observer.notifyOfNewData(TSENSORTYPE.LOCOS,
						locationSample.toBytes());
		}
	}

	/*==========================================================================================================================
	 * private methods
	 ==========================================================================================================================*/
	
	private void removeUpdates(){
		// Stops only a running sensor; otherwise mode and state stay unchanged.
		if( mode != 2 )
			return;
		
		if( locationManager != null ){
			locationManager.removeUpdates( this );
			updatesRequested = false;
			
			mode = 1;
			state = 1;
		}
	}

	private boolean requestUpdates(){
		Log.restricted( getClass().getName(),"startSensorImpl mStatus >> " + mode + ", mLocManager != null: " + ( locationManager != null ) );

		// When already running it returns true; from mode 0 or without a manager it returns false.
		if( mode != 1 || locationManager == null ){
			Log.alwaysWarn(getClass().getName(), "Cannot start Network Listener because previous status = " + mode );
			Log.restricted( getClass().getName(),"startSensorImpl mStatus >> " + mode );
			return mode == 2;
		}

		try{

			if( ! updatesRequested ){
				Log.restricted( getClass().getName(),"requestLocationUpdates...Network" );
				// A minimum time of 0 and a distance of 0 ask for every fix. If one request
				// throws, later providers are not asked, updatesRequested stays false, mode stays
				// 1 and the providers already asked are removed below, so enable() can try again.
				locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, minTime, 0, this );
				Log.restricted( getClass().getName(),"requestLocationUpdates...GPS" );
				locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, minTime, 0, this );		
				Log.restricted( getClass().getName(),"requestLocationUpdates...Fused" );
				locationManager.requestLocationUpdates( "fused", minTime, 0, this );

				updatesRequested = true;				
			}

			// Reached only when no request threw, so mode 2 means all three providers accepted.
			mode = 2;
			state = 0;

		}catch( SecurityException sec){
			Log.alwaysError(getClass().getName(), "SecurityException in startSensor() > " + sec.getMessage());
		}catch( IllegalArgumentException argEx){
			Log.alwaysError(getClass().getName(), "IllegalArgumentException in startSensor() > " + argEx.getMessage());
		}catch( RuntimeException ex ){
			Log.alwaysError(getClass().getName(), "RuntimeException in startSensor(): " + ex.getMessage());
		}

		if( mode != 2 )
			locationManager.removeUpdates( this );

		Log.restricted( getClass().getName(),"startSensorImpl mStatus >> " + mode );

		return mode == 2 ? true : false;
	}

	protected static class LocationHandler extends Handler {
		/**
		 * Weak, so pending messages do not keep the sensor alive; once it is collected, messages
		 * are dropped.
		 */
		protected WeakReference ownerRef;

		public LocationHandler( OsLocSensor pOwner ){
			ownerRef = new WeakReference( pOwner );
		}

		@Override
		public void handleMessage( Message msg ){
			OsLocSensor myOwner = (OsLocSensor) ownerRef.get();

			if( msg != null && myOwner != null ){

				switch( msg.what ){
				// 1 is posted by enable() and 2 by disable().
				case 1:
					myOwner.requestUpdates();
					break;
				case 2:
					myOwner.removeUpdates();
					break;
				default:
					// Any other code is only logged.
					Log.alwaysError( getClass().getName(), "Unexpected message!" );
				}
			}

		}
	}

}
