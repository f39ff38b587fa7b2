package com.telmeno.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.managers.NaoServiceManager;

/**
 * Registered at run time for the device shutdown broadcast: stops the engine and releases the
 * background wake lock.
 */
public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action returns here, so the engine is shut down and the wake lock released
        // only on device shutdown.
        if (!Intent.ACTION_SHUTDOWN.equals(intent.getAction()))
            return;
        Log.alwaysWarn(getClass().getName(), "device shutdown");
        NaoServiceManager service = NaoServiceManager.getService();
        if (service != null && service.getNaoContext() != null)
            service.getNaoContext().shutdown();
        // Released even when no service or context exists.
        NaoServiceManager.releaseWakeLock();
    }
}
