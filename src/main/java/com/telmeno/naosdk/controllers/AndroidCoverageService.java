/*
 * Runs an Android service that registers a coverage client with the Nao service and stops itself
 * once coverage enter or exit events are handled, or once a timeout passes. onStartCommand first
 * sets up the executor, the client, a main-thread handler, the timeout (below API 26) and the
 * action. It then calls startCoverageClient, which waits for the Nao service on a new thread and
 * registers the client through the single-thread executor. The client callbacks, the
 * checkExitCoverage polling thread and the timeout runnable all end in stopCurrentService, which
 * posts stopSelf on the handler. onDestroy cancels the timeout and unregisters the client;
 * coverageRunning, beaconAreaEntered and lastAction are shared by the main thread, the polling
 * thread and the executor.
 */
package com.telmeno.naosdk.controllers;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import app.utils.SdkUtils;

import lordania.BackgroundScanController;

import app.wifi.BluetoothStateReceiver;

import app.wifi.ScanObserver;

import notification.NotificationBuilder;

import com.telmeno.R;
import com.telmeno.helpers.Log;
import com.telmeno.helpers.PrefHelper;
import com.telmeno.naosdk.api.INAOCoverageClient;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOWakeUpNotifier;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosdk.managers.NaoServiceManager;

import navservice.CoverageController;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This service registers a Nao coverage client and stops itself once the
 * coverage enter or exit events are handled or the timeout expires.
 */
public class AndroidCoverageService extends Service implements NAOSensorsListener {

    private String logTag = getClass().getSimpleName();
    private Context appContext;
    private CoverageController coverageController;

    /**
     * Set on a notified enter, or by checkExitCoverage, and cleared by triggerExitCoverageRegion,
     * so onExitBeaconArea fires at most once for each entry.
     */
    private boolean beaconAreaEntered = false;
    /**
     * True only after registerCoverageClient returns true and reset by stopCoverageClient; it
     * blocks a second registration, gates the timeout stop and decides whether onDestroy
     * unregisters.
     */
    private boolean coverageRunning = false;

    private INAOCoverageClient coverageClient;
    private ExecutorService executor;
    private Handler handler;
    private BluetoothStateReceiver bluetoothReceiver;

    /**
     * When it equals "action_check_exit", the enter and enter-timeout callbacks leave the service
     * running, so the polling thread in checkExitCoverage decides when it stops.
     */
    private String lastAction;
    /**
     * Set only below API 26, from the "extra_timeout" extra, with a default of 3600000 ms, which
     * is one hour.
     */
    private int timeoutMillis;
    private Runnable timeoutRunnable;
    private Notification foregroundNotification;

    /* Create the coverageClient */
    private void startCoverageClient() {
        // A null class name means no service class is configured, so nothing is registered and the
        // service runs until something else stops it.
        final String className = PrefHelper.get(this.getApplicationContext(), "[naosdk]service_name", null);

        Log.restricted(logTag, "startCoverageHandle" + " >> " + className + " - coverageServiceRunning: " + coverageRunning);
        if (className != null && !coverageRunning) {
            try {
                Class<?> klass = Class.forName(className);
                // The Nao service is started only when none exists yet; the wait below covers the
                // case where it is still starting.
                if (NaoServiceManager.getService() == null) {
                    NaoServiceManager.startService(appContext, klass);
                }
                // waitForNaoService blocks, so it runs off the main thread; the registration is
                // then queued on the same single executor as the unregister, which keeps the two
                // in order.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (SdkUtils.waitForNaoService()) {
                            // Create CoverageController
                            if (coverageController == null) {
                                // Built once and reused on later starts; it needs the handler,
                                // which onStartCommand creates before it calls this method.
                                coverageController = new CoverageController(handler, AndroidCoverageService.this, new ContextWrapper(appContext));
                            }
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {

                                    // The client registers under the app key from secure
                                    // preferences, and a true result means the client is now
                                    // registered.
                                    boolean result = NaoServiceManager.getService().getNaoContext().crossAppManager.registerCoverageClient(coverageClient, PrefHelper.getSecure(AndroidCoverageService.this.getApplicationContext(), "[naosdk]logs_app_key", null), coverageController);
                                    if (result) {
                                        coverageRunning = true;
                                        // The timeout applies only below API 26; on newer versions
                                        // the service waits for the client callbacks or the exit
                                        // polling.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                            startTimeOutCheck();
                                        }
                                    }
                                    // The low power mode is set whether or not the registration
                                    // succeeded.
                                    NaoServiceManager.getService().getNaoContext().crossAppManager.setCoverageClientPowerMode(TPOWERMODE.LOW, coverageClient);
                                }
                            });
                        }
                    }
                });
                thread.start();
            } catch (Exception e) {
                // A failure here, for example an unknown class name, is only printed, and the
                // service keeps running with no registered client.
                e.printStackTrace();
            }
        }
    }

    /* Start a runnable that stops the service when the timeout expires without coverage */
    private void startTimeOutCheck() {
        Log.writeToLog(logTag, ">> startTimeOutCheck with timeout: " + timeoutMillis);
        // The check runs when the timeout fires, not when it is scheduled: with the default
        // timeout, after one hour it stops the service only if the client is registered and Nao
        // reports neither an entered coverage nor an entered site.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (coverageRunning && !isCoverageTriggered()) {
                    stopCurrentService();
                }
            }
        };
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    /* Cancel the runnable to stop the service */
    private void cancelTimeOutCheck() {
        handler.removeCallbacks(timeoutRunnable);
    }

    /* Stop the coverage client */
    public void stopCoverageClient() {
        if (coverageClient != null) {
            // The unregister is queued behind any pending registration; clearing coverageClient
            // makes the next onStartCommand build a fresh client.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (SdkUtils.waitForNaoService()) {
                        Log.alwaysWarn(logTag, ">> unregisterCoverageClient");

                        NaoServiceManager.getService().getNaoContext().crossAppManager.unregisterCoverageClient(coverageClient);

                        coverageClient = null;
                        coverageRunning = false;
                    } else {
                        Log.alwaysWarn(logTag, "Can't instantiate NaoContext");
                    }

                }
            });
        } else {
            Log.alwaysWarn(logTag, "Cannot stop coverage client because not instantiated");
        }
    }

    public void stopCurrentService() {
        Log.restricted(logTag, " >> stopCurrentService");
        // The stop is delayed by 1000 ms and posted on the main looper, and each call posts its
        // own stopSelf.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, 1000);

    }

    /**
     * Static so that AndroidGeofencingService can ask it too; it returns true if Nao reports an
     * entered coverage or an entered site, and false when the service or its context is absent.
     */
    public static boolean isCoverageTriggered() {
        NaoServiceManager service = NaoServiceManager.getService();

        if (service != null && NaoServiceManager.getService().getNaoContext() != null) {
            boolean isCoverageTriggered = NaoServiceManager.getService().getNaoContext().crossAppManager.hasTriggeredEnterCoverage()
                    || NaoServiceManager.getService().getNaoContext().crossAppManager.hasTriggeredEnterSite();

            Log.restricted("AndroidCoverageService_DB", ">> hasTriggeredEnterCoverage : " + isCoverageTriggered);
            return isCoverageTriggered;
        } else {
            return false;
        }
    }

    /**************************************************************
     *
     * Waits on a background thread until the device is back inside
     *  the region, or triggers the exit coverage events once Nao
     *  no longer reports an entered coverage or site.
     *
     **************************************************************/
    private void checkExitCoverage() {
        Log.restricted(logTag, "checkExitCoverage >> wait for exit site");
        new Thread(new Runnable() {
            @Override
            public void run() {
                //set true for coverage events
                beaconAreaEntered = true;

                // Below API 26 the persisted geofence flag stands for being inside, and from API
                // 26 on the beacon region does; the loop runs only while the device counts as
                // outside.
                while ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !AndroidGeofencingService.isInsideOSGeofence(appContext))
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !BackgroundScanController.isInsideBeaconRegion(appContext))) {
                    // poll every 10 seconds while Nao still reports an entered coverage or site
                    if (!isCoverageTriggered()) {
                        Log.restricted(logTag, "checkExitCoverage >> onExitCoverage");
                        // Once Nao stops reporting an entered coverage or site, the exit events
                        // are sent and the loop ends through break.
                        triggerExitCoverageRegion(appContext);
                        //stop the service
                        stopCurrentService();
                        break;
                    }
                    try {
                        // The poll is made every 10 seconds; an interrupt is only printed, and the
                        // loop carries on.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // stop the service once back inside the region
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O && AndroidGeofencingService.isInsideOSGeofence(appContext))
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && BackgroundScanController.isInsideBeaconRegion(appContext))) {
                    Log.writeToLog(logTag, ">> isInsideOSGeofence now");
                    // A device that is back inside the region needs no exit events, so the service
                    // just stops.
                    stopCurrentService();
                }
            }
        }).start();
    }

    /**************************************************************
     * Notifies the scan observers and the wake up notifier that the
     * beacon coverage was exited, then stops the service.
     **************************************************************/
    public void triggerExitCoverageRegion(Context context) {
        Log.writeToLog(logTag, "triggExitCoverageRegion >> onBeaconCoverageExit");
        // The observers are held by weak references, so a cleared one is skipped.
        if (BackgroundScanController.getWakeUpListeners() != null) {
            for (WeakReference<ScanObserver> listener : BackgroundScanController.getWakeUpListeners()) {
                ScanObserver observer = listener.get();
                if (observer != null) {
                    observer.onScanStopped();
                }
            }
        }

        NAOWakeUpNotifier wakeUpNotifier = BackgroundScanController.getWakeUpNotifier(context);
        // Notify the exit only once per entered beacon area
        if (wakeUpNotifier != null && beaconAreaEntered) {
            // The flag is cleared before notifying, so the exit callback and the polling thread
            // cannot both send onExitBeaconArea for the same entry.
            beaconAreaEntered = false;
            wakeUpNotifier.onExitBeaconArea();

            // onExitCoverage is sent only when the device is also outside the geofence or beacon
            // region, the same test the polling loop uses.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !AndroidGeofencingService.isInsideOSGeofence(context))
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !BackgroundScanController.isInsideBeaconRegion(context))) {
                wakeUpNotifier.onExitCoverage();
            }
        }
        // The service is stopped even when there is no notifier or nothing was sent.
        stopCurrentService();
    }

    /**************************************************************
     * Android Service stuff
     **************************************************************/

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getBaseContext();
        // From API 26 the service runs in the foreground, with the notifier's own notification or
        // a default one built from the notification name string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NAOWakeUpNotifier wakeUpNotifier = BackgroundScanController.getWakeUpNotifier(getApplicationContext());
            if (wakeUpNotifier != null) {
                this.foregroundNotification = wakeUpNotifier.wakeUpNotification();
                if (foregroundNotification == null) {//default message
                    Notification builder = NotificationBuilder.createNotification(
                            appContext,
                            appContext.getString(R.string.pst_notification_name),
                            appContext.getString(R.string.pst_notification_name),
                            android.R.drawable.ic_dialog_info,
                            NotificationBuilder.getChannelId(appContext),
                            false,
                            false,
                            false,
                            null,
                            null);
                    foregroundNotification = builder;
                }
                // It uses the same notification id, 1000, as AndroidGeofencingService.
                startForeground(1000, foregroundNotification);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.restricted(logTag, "onDestroy >> coverageServiceRunning: " + coverageRunning);
        // The timeout is cancelled only below API 26, the only case where startTimeOutCheck
        // schedules it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            cancelTimeOutCheck();
        }
        // The client is unregistered only if registration succeeded; otherwise nothing was
        // registered with Nao.
        if (coverageRunning) {
            stopCoverageClient();
        }
        // The receiver exists only if the API 26+ branch in onStartCommand registered it.
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        appContext = getBaseContext();

        // The Bluetooth state receiver is registered once per service instance; if registration
        // fails, the error is logged and the receiver stays unset or unregistered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bluetoothReceiver == null) {
            try {
                bluetoothReceiver = new BluetoothStateReceiver();
                IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_EXPORTED);
            } catch (Exception e) {
                Log.alwaysWarn(logTag, e.getMessage());
            }
        }

        // A single thread keeps register and unregister requests in the order they were submitted.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        //define the coverage client in order to register the coverage request with NAO
        if (coverageClient == null) {
            // The client is created once and reused across start commands until stopCoverageClient
            // clears it.
            coverageClient = new INAOCoverageClient() {

                @Override
                public void onBeaconCoverageEnter(String serviceId) {
                    Log.restricted(logTag, ">> onBeaconCoverageEnter: " + serviceId);
                    // Observers are told a batch is ready in both modes; the wake-up notifier and
                    // the stop happen only in enter mode.
                    if (BackgroundScanController.getWakeUpListeners() != null) {
                        for (WeakReference<ScanObserver> listener : BackgroundScanController.getWakeUpListeners()) {
                            ScanObserver observer = listener.get();
                            if (observer != null) {
                                observer.onBatchReady();
                            }
                        }
                    }
                    NAOWakeUpNotifier wakeUpNotifier = BackgroundScanController.getWakeUpNotifier(appContext);
                    if (wakeUpNotifier != null && !"action_check_exit".equals(lastAction)) {
                        beaconAreaEntered = true;
                        wakeUpNotifier.onEnterBeaconArea();
                    }
                    if (!"action_check_exit".equals(lastAction)) {
                        stopCurrentService();
                    }
                }

                @Override
                public void onBeaconCoverageExit() {
                    Log.restricted(logTag, ">> onBeaconCoverageExit");
                    // Because && binds tighter than ||, this reads as (below API 26 and in
                    // check-exit mode) or API 26 and up, so below API 26 an exit in enter mode is
                    // ignored.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && "action_check_exit".equals(lastAction)
                            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        triggerExitCoverageRegion(appContext);
                    }
                }

                @Override
                public void onError(NAOERRORCODE errorCode, String errorMsg) {
                    Log.alwaysError(logTag, "Error: " + errorCode + " " + errorMsg);
                }

                @Override
                public void setEnterEventTimeout(int timeout) {
                    Log.restricted(logTag, ">> setEnterEventTimeout");
                    // When the enter event times out, enter mode stops the service, while
                    // check-exit mode leaves it to the polling thread.
                    if (!"action_check_exit".equals(lastAction)) {
                        stopCurrentService();
                    }
                }
            };
        }

        // Callbacks are posted on the main thread
        if (handler == null) {
            // The handler is bound to the main looper, so the timeout check and stopSelf run on
            // the main thread.
            handler = new Handler(appContext.getApplicationContext().getMainLooper());
        }

        // Read extras
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // With no "extra_timeout" extra, the default is 3600000 ms.
            timeoutMillis = intent.getIntExtra("extra_timeout", 3600000);
        }

        // A null action is treated as an enter check, so only an explicit "action_check_exit"
        // starts the exit polling.
        lastAction = intent.getAction() != null ? intent.getAction() : "action_check_enter";
        Log.restricted(logTag, ">> mLastAction: " + lastAction);

        // Registration and exit polling both run asynchronously, so the polling loop may start
        // before the client is registered.
        startCoverageClient();
        // wait for the coverage exit when asked to check the exit
        if ("action_check_exit".equals(lastAction)) {
            checkExitCoverage();
        }
        return START_NOT_STICKY;//don't restart the service if the system kill it.
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.restricted(logTag, ">> onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    /**
     * NAOSensorsListener requirements
     */

    @Override
    public void requiresBLEOn() {
        // The sensor requirement callbacks only log and change no service state.
        Log.restricted(logTag, "Require BLE");
    }

    @Override
    public void requiresCompassCalibration() {
        Log.restricted(logTag, "Require compas");
    }

    @Override
    public void requiresLocationOn() {
        Log.restricted(logTag, "Require location");
    }

    @Override
    public void requiresWifiOn() {
        Log.restricted(logTag, "Require Wifi");
    }
}
