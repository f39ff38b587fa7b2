/*
 * Android service base that creates a NaoContext when a client binds and hands itself back through
 * a local binder. The static startService binds with auto-create, and the static connection stores
 * the bound instance, sets the bound flag and registers a device-shutdown receiver; stopService
 * unbinds and clears that state. A process-wide partial wake lock is acquired and released through
 * static methods, gated on the WAKE_LOCK permission and a declared geofencing service.
 * startService sets appContext, which stopService needs before it will unbind.
 */
package com.telmeno.naosdk.managers;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import app.utils.PermissionUtils;
import app.utils.SdkUtils;

import com.telmeno.helpers.Log;
import com.telmeno.helpers.PrefHelper;
import com.telmeno.models.ShutdownReceiver;

public abstract class NaoServiceManager extends Service {

    protected final IBinder binder = new LocalBinder();
    protected ContextWrapper context;
    private NaoContext naoContext;

    private static String logTag = NaoServiceManager.class.getName();
    private static Context appContext;

    /**
     * Wake lock used to keep the process running in the background.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * Returns without a lock when the gate fails; otherwise one lock is created and reused, and a
     * call while it is held does nothing, so repeated calls never stack acquisitions.
     */
    public static void acquireWakeLock(Context context) {
        if (!isWakeLockEnabledForBackground(context)) {
            Log.logDebugLine(appContext, "isWakeLockEnabledForBackground is FALSE");
            Log.writeToLog(logTag, "isWakeLockEnabledForBackground: false");
            return;
        }

        // The field is static, so the lock is built once per process and later calls reuse it.
        if (wakeLock == null) {
            PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NAOSDK:" + "PARTIAL_WAKE_LOCK");
        }
        if (wakeLock == null || wakeLock.isHeld()) {
            if (wakeLock == null)
				Log.writeToLog(logTag, "wakeLock is null");
            return;
        }
		Log.writeToLog(logTag, "[WAKELOCK] acquireWakeLock");
        Log.logDebugLine(appContext, "acquireWakeLock");
        // acquire() has no timeout, so the lock stays held until releaseWakeLock; the check below
        // only logs.
        wakeLock.acquire();
        if (!wakeLock.isHeld()) {
	        Log.writeToLog(logTag, "Unable to hold wakeLock.");
        }
    }

    /**
     * Receiver for the device shutdown broadcast
     */
    private static ShutdownReceiver shutdownReceiver;

    private static void registerShutdownReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SHUTDOWN);
            shutdownReceiver = new ShutdownReceiver();

            // From Android 13 a runtime receiver takes an explicit export flag; older versions use
            // the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(shutdownReceiver, filter, Context.RECEIVER_EXPORTED);
            } else
                context.registerReceiver(shutdownReceiver, filter);
        } catch (Exception e) {
            Log.alwaysWarn(logTag, e.getMessage());
        }

    }

    private static void unregisterShutdownReceiver(Context context) {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the caller in onServiceDisconnected catches it.
        context.unregisterReceiver(shutdownReceiver);
    }

    /**
     * Check the WAKE_LOCK permission and the geofencing service needed to use the wake lock in the background.
     */
    public static boolean isWakeLockEnabledForBackground(Context context) {
        return PermissionUtils.hasPermission(context, "android.permission.WAKE_LOCK")
                && SdkUtils.isServiceDeclared(context, "com.telmeno.naosdk.controllers.AndroidGeofencingService");
    }

    public static void releaseWakeLock() {
        // Releases only a held lock, so a call without a prior acquire does nothing.
        if (wakeLock != null && wakeLock.isHeld()) {
			Log.writeToLog(logTag, "releaseWakeLock");
            Log.logDebugLine(appContext, "[WAKELOCK] releaseWakeLock");
            wakeLock.release();
            if (wakeLock.isHeld()) {
	            Log.writeToLog(logTag, "Unable to release wakeLock.");
            }
        }
    }

    public NaoContext getNaoContext() {
        return naoContext;
    }

    /**
     * Set by the connection callbacks and read by getService, which returns null until
     * onServiceConnected runs; that happens asynchronously after startService returns.
     */
    private static NaoServiceManager instance = null;
    private static boolean bound = false;
    private static ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.alwaysWarn(this.getClass().getName(), "onServiceConnected --> " + className.getPackageName() + " : " + className.getShortClassName());

            // The cast holds because onBind returns this service's own LocalBinder within the same
            // process.
            LocalBinder binder = (LocalBinder) service;
            instance = binder.getManager();
            bound = true;

            try {
                registerShutdownReceiver(instance.getApplicationContext());
            }
            catch(Exception ex) {
                // ignored
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.alwaysWarn(this.getClass().getName(), "onServiceDisconnected --> " + arg0.getPackageName() + " : " + arg0.getShortClassName());
            // instance is kept here so its context can unregister the receiver; only stopService
            // clears it.
            bound = false;

            try {
                unregisterShutdownReceiver(instance.getApplicationContext());
            }
            catch(Exception ex) {
                // ignored
            }
        }
    };


    public static NaoServiceManager getService()
    {
        return instance;
    }

    /*
     * Start managing service
     */

    public static void startService(Context context, Class<?> clas ) {

        // The application context outlives the caller, so the binding is not tied to an activity's
        // lifetime.
        appContext = context.getApplicationContext();

        Intent intent = new Intent(context, clas);
        // BIND_AUTO_CREATE creates the service if it is not running, which leads to onBind
        // building the NaoContext.
        appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void stopService() {
        // Unbinds only after a connection was made; an IllegalArgumentException from a binding
        // already gone is logged, and the state is reset either way.
        if (appContext != null && bound) {
            try {
                appContext.unbindService(connection);
            } catch( IllegalArgumentException ex ) {
                Log.alwaysWarn( logTag, "can't unbind nao service : " + ex.toString() );
            }

            instance = null;
            bound = false;
        }
    }



    // --- API BINDER ---

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again.
        return false; // onRebind not used
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        Log.alwaysWarn( this.getClass().getName(), "onCreate service ............. ");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.alwaysWarn( this.getClass().getName(), "onStartCommand service ............. START_STICKY" );
        //
        // store the service's class name
        //
        PrefHelper.put(getApplicationContext(), "[naosdk]service_name", this.getClass().getName());
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        public NaoServiceManager getManager() {
            // Return this service instance so clients can call public methods
            return NaoServiceManager.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.alwaysWarn( this.getClass().getName(), "onBind service ............. ");

        // naoContext exists only from here on, so getNaoContext returns null before the first
        // bind.
        naoContext = new NaoContext((Service) this);

        // The class name is also stored in onStartCommand, so either a bind or a start records it.
        PrefHelper.put(getApplicationContext(), "[naosdk]service_name", this.getClass().getName());

        return binder;
    }
}
