/*
 * Handles Bluetooth LE scan broadcasts that carry a callback type. If a listener class name is
 * saved and wake-up is enabled, it registers that class with BackgroundScanController; otherwise
 * it removes the wake-up listener.
 */
package com.telmeno.models;

import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.wifi.ScanObserver;
import lordania.BackgroundScanController;
import com.telmeno.helpers.Log;
import com.telmeno.helpers.PrefHelper;

public class BackgroundScanReceiver extends BroadcastReceiver {

    /**
     * Instantiates the named class by reflection, which needs an accessible no-argument
     * constructor, and registers it as a wake-up listener. Both paths return null.
     */
    private ExitRegionHandler startBackgroundScan(String onEnterListenerClass, Context context) {

        try {
            // create an instance of the registered listener class
            Object listener = Class.forName(onEnterListenerClass).newInstance();
            // A class that is not a ScanObserver is registered as null.
            new BackgroundScanController(context.getApplicationContext()).addWakeUpListener(listener instanceof ScanObserver ? (ScanObserver) listener : null);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int callbackType = intent.getIntExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, -1);
        String className = PrefHelper.get(context, PrefHelper.PREF_BACKGROUND_SCAN_RECEIVER, null);
        // A value of -1 means the intent carries no scan callback type, so the broadcast is
        // ignored.
        if (callbackType != -1) {
            if (className != null && new BackgroundScanController(context).isWakeUpEnabled()) {
                startBackgroundScan(className, context);
            } else {
                Log.restricted(BackgroundScanReceiver.this.getClass().getSimpleName(),
                    "onReceive >> stopWakeUpBackgroundScan");
                (new BackgroundScanController(context)).removeWakeUpListener((ScanObserver)null, true);
            }
        }
    }
}
