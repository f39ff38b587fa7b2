package com.telmeno.naosdk.controllers;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.utils.SdkUtils;

import notification.NotificationBuilder;

import com.telmeno.R;
import com.telmeno.helpers.Log;
import com.telmeno.helpers.PrefHelper;
import com.telmeno.naosdk.api.IOSLocationRequestListener;
import com.telmeno.naosdk.api.LocationFix;
import com.telmeno.naosdk.api.external.NAOWakeUpNotifier;
import com.telmeno.naosdk.managers.NaoServiceManager;

import lordania.BackgroundScanController;
import lordania.GeofenceManager;
import lordania.LocationRequester;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This service runs when triggered on Android geofence events.
 */
public class AndroidGeofencingService extends Service {

	private final String logTag = this.getClass().getSimpleName();
	// Context
	private Context context;
	private Notification notification;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/*
	 * When this service is first created, do this
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The application context is kept because it outlives this short-lived service.
		this.context = this.getApplicationContext();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			//start foreground service
			NAOWakeUpNotifier wakeUpNotifier = BackgroundScanController.getWakeUpNotifier(getApplicationContext());
			if (wakeUpNotifier != null) {
				this.notification = wakeUpNotifier.wakeUpNotification();
			}
			// Below API 26 this block is skipped; from API 26 a default notification is built when
			// the notifier gives none, so startForeground always gets a notification.
			if (notification == null) {//default message
				Notification builder = NotificationBuilder.createNotification(
						context,
						context.getString(R.string.pst_notification_name),
						context.getString(R.string.pst_notification_name),
						android.R.drawable.ic_dialog_info,
						NotificationBuilder.getChannelId(context),
						false,
						false,
						false,
						null,
						null);
				notification = builder;
			}

			startForeground(
					1000,
					this.notification);
		}
	}

	/*
	 * When the service has ended this is what happens
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.restricted(logTag, " >> onDestroy");
	}

	/*
	 * Dispatches the geofence enter or exit event carried by the intent
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent would throw here; intents without an event extra only return.
		if (intent.hasExtra("event")) {
			String event = intent.getStringExtra("event");
			if (event != null) {
				ArrayList<String> geofences = intent.getStringArrayListExtra("geofences");
				if (event.equalsIgnoreCase("enter")) {
					handleEnterGeofences(geofences);
				} else if (event.equalsIgnoreCase("exit")) {
					handleExitGeofences(geofences);
				}
			}
		}

		return START_NOT_STICKY;//don't restart the service if the system kill it.
	}

	/**************************************************************
	 * Create NAO context if needed
	 **************************************************************/
	private void startNaoService() {
		final String className = PrefHelper.get(this.getApplicationContext(), "[naosdk]service_name", null);
		Log.restricted(logTag, " >> " + "createNaoContext" + " ");
		if (className != null) {
			try {
				Class<?> klass = Class.forName(className);
				NaoServiceManager.startService(context, klass);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**************************************************************
	 * Marks the device as inside the geofence area, notifies the
	 * wake up notifier and, under API 26, starts the
	 * AndroidCoverageService with the geofence location timeout.
	 **************************************************************/
	protected void handleEnterGeofences(ArrayList<String> geofences) {

		boolean isInsideOSGeofence = AndroidGeofencingService.isInsideOSGeofence(context);
		Log.restricted(logTag, " >> handleEnterGeofences, geofences: " + geofences + " isInsideOSGeofence: " + isInsideOSGeofence);
		// An enter is handled only on the first transition into the area; repeated enters do
		// nothing but stop the service.
		if (!isInsideOSGeofence) {
			PrefHelper.put(context, "inside_geofence_area", true);
			NAOWakeUpNotifier wakeUpNotifier = BackgroundScanController.getWakeUpNotifier(context);
			if (wakeUpNotifier != null) {
				// Assumes a non-empty geofence list, since an empty one would throw here.
				String geofenceId = geofences.get(0);
				wakeUpNotifier.onEnterGPSArea();
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					//start coverage to handle nao requests
					//only under API<26
					//get timeout if defined
					GeofenceManager geofenceManager = new GeofenceManager(context);
					int timeout = geofenceManager.getLocationTimeout(geofenceId);
					// One hour, used when the geofence has no timeout, which getLocationTimeout
					// reports as -1.
					int currentTimeOutLimit = 3600000;//default timeout in milliseconds
					if (timeout != -1) {
						currentTimeOutLimit = timeout;
					}
					Log.restricted(logTag, "handleEnterGeofences >> startAndroidCoverageService -> location timeout: " + currentTimeOutLimit);
					BackgroundScanController.startCoverageService(this.getApplicationContext(), false, currentTimeOutLimit);
				}
			}
		}
		this.stopSelf();
	}

	/**************************************************************
	 * Requests a location and forwards it to the sites and/or PDBS
	 * managers for the exited metacircles
	 **************************************************************/
	protected void handleMetaCircleExit(final String[] geofenceIds) {
		final Context ctx = context;
		// The location response needs a NAO context, so the NAO service is started first if
		// absent.
		if (NaoServiceManager.getService() == null) {
			startNaoService();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				//request location
				IOSLocationRequestListener mListener = new IOSLocationRequestListener() {

					@Override
					public void onLocationResponse(LocationFix fix, String error) {
						try {
							if (SdkUtils.waitForNaoService()) {
								// Each metacircle id routes the same location fix to its own
								// manager; both may be present in one event.
								if (Arrays.asList(geofenceIds).contains("sites_metacircle")) {
									Log.writeToLog(logTag, "handleMetaCircleExit >> SITES_METACIRCLE_ID");
									NaoServiceManager.getService().getNaoContext().crossAppManager.getGeofencingOSManager().onLocationResponse(fix, PrefHelper.getSecure(ctx, "[naosdk]logs_app_key", null));
								}
								if (Arrays.asList(geofenceIds).contains("pdbs_metacircle")) {
									//PDBS synchro
									if (PrefHelper.get(ctx, "auto_pdbs_synchro", PrefHelper.getSecure(ctx, "[naosdk]logs_app_key", null), false)) {
										Log.writeToLog(logTag, "handleMetaCircleExit >> PDBS_METACIRCLE_ID");
										NaoServiceManager.getService().getNaoContext().crossAppManager.getPdbsManager().onLocationResponse(fix, PrefHelper.getSecure(ctx, "[naosdk]logs_app_key", null));
									}
								}
							} else {
								Log.alwaysError(logTag, "handleMetaCircleExit >> NAOERRORCODE.GENERIC_ERROR, Can't instantiate NaoContext");
							}
						} catch (Exception e) {
							Log.alwaysError(logTag, "handleMetaCircleExit >> Exception :" + e);
						}
					}
				};

				LocationRequester locationRequester = new LocationRequester(ctx);
				locationRequester.requestLocation(mListener);
			}
		}).start();
	}

	/**************************************************************
	 * Returns the persisted inside-geofence state
	 **************************************************************/
	public static boolean isInsideOSGeofence(Context context) {
		Log.restricted("AndroidGeofencingService", ">> isInsideOSGeofence: " + PrefHelper.get(context, "inside_geofence_area", false));
		// Defaults to false when the preference was never written.
		return PrefHelper.get(context, "inside_geofence_area", false);
	}

	/**************************************************************
	 * Some of the OS triggered geofences were exited. Metacircles
	 * are handled separately, the other geofences update the
	 * inside-geofence state and notify the exit.
	 **************************************************************/
	protected void handleExitGeofences(ArrayList<String> geofences) {
		boolean isInsideOSGeofence = AndroidGeofencingService.isInsideOSGeofence(context);
		Log.writeToLog(logTag, " >> handleExitGeofences, geofences: " + geofences + " isInsideOSGeofence: " + isInsideOSGeofence);
		// A null geofence list would throw here.
		String[] geofenceIds = geofences.toArray(new String[geofences.size()]);
		if (Arrays.asList(geofenceIds).contains("sites_metacircle") || Arrays.asList(geofenceIds).contains("pdbs_metacircle")) {
			//handle meta circle here
			handleMetaCircleExit(geofenceIds);
			//eliminate the metacircle id from the list
			geofences.remove("sites_metacircle");
			geofences.remove("pdbs_metacircle");
			if (geofences.isEmpty()) {
				//all areas leaved
				this.stopSelf();
				return;
			}

		}
		// Repeated exits are ignored once the persisted state is already outside.
		if (isInsideOSGeofence) {//Exit if the phone know that the geofence was already crossed
			PrefHelper.put(context, "inside_geofence_area", false);
			NAOWakeUpNotifier wakeUpNotifier = BackgroundScanController.getWakeUpNotifier(context);
			if (wakeUpNotifier != null) {
				wakeUpNotifier.onExitGPSArea();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					//verify with NAO where we are
					if (AndroidCoverageService.isCoverageTriggered()) {
						//start coverage service to check where we are, it can be on site.
						Log.restricted(logTag, "handleExitGeofences >> startAndroidCoverageService -> checkExit");
						BackgroundScanController.startAndroidCoverageService(this.getApplicationContext(), true);
					} else {
						//application is outside coverage
						wakeUpNotifier.onExitCoverage();
						BackgroundScanController.stopAndroidCoverageService(this.getApplicationContext());
					}

				}
			}
		}
		this.stopSelf();
	}
}
