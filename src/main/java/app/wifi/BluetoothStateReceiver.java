/*
 * Reacts to Bluetooth adapter state broadcasts by adding a wake-up listener on the background scan
 * controller when the adapter turns on and removing it when the adapter starts turning off, in
 * both cases only if wake-up is enabled and the device runs Android 8.0 or later.
 */
package app.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import lordania.BackgroundScanController;

import com.telmeno.helpers.Log;

public class BluetoothStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing extra yields Integer.MIN_VALUE, which falls to the default branch and does
        // nothing.
        int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);

        if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
            // A new controller is built for each broadcast; the receiver keeps no state between
            // calls.
            BackgroundScanController lordaNiaController = new BackgroundScanController(context);
            Log.restricted(getClass().getSimpleName(), "Action: " + action + ", State: " + state + " >> listeners ? " + lordaNiaController.isWakeUpEnabled());
            // 12 = STATE_ON, 13 = STATE_TURNING_OFF
            switch (state) {
                case 12:
                    if (lordaNiaController.isWakeUpEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        lordaNiaController.addWakeUpListener(null);
                        return;
                    }
                    return;
                case 13:
                    if (lordaNiaController.isWakeUpEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        lordaNiaController.removeWakeUpListener(null, true);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
