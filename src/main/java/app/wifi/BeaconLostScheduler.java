/*
 * Lazily created singleton that arms one-shot wake-up alarms for a beacon-lost check. The
 * constructor builds an immutable broadcast PendingIntent with request code 1 aimed at
 * BeaconCheckLostAlarmReceiver, or above API R at WakeUpReceiver with action "beacon_check_lost".
 * startScheduling registers a Bluetooth adapter state receiver once, looks up an existing pending
 * intent with request code 0 and, if none is found, sets an RTC_WAKEUP alarm periodMs from now.
 * cancelScheduling cancels that alarm and unregisters the receiver, so a later start registers it
 * again.
 */
package app.wifi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.telmeno.helpers.Log;
import com.telmeno.models.BeaconCheckLostAlarmReceiver;
import com.telmeno.naosdk.controllers.WakeUpReceiver;

import java.util.Calendar;

public class BeaconLostScheduler {

    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static BeaconLostScheduler instance = null;

    private final String tag = getClass().getSimpleName();
    private final AlarmManager alarmManager;
    private final PendingIntent lostAlarmIntent;
    private Context context;
    private BeaconCheckLostAlarmReceiver stateReceiver;

    /**
     * Default 180 * 1000 / 2 = 90000 ms; setPeriodSeconds replaces it, e.g. 30 gives 30000.
     */
    private int periodMs = 180 * 1000 / 2;

    public static BeaconLostScheduler getInstance(Context ctx) {
        if (instance == null)
            instance = new BeaconLostScheduler(ctx);
        return instance;
    }

    private BeaconLostScheduler(Context ctx) {
        Log.restricted(tag, "Create CheckExitSiteScheduler");
        Intent intentScanCheck = new Intent(ctx, BeaconCheckLostAlarmReceiver.class);

        // API levels above R (31 and up) route the alarm through WakeUpReceiver with an action
        // string.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R)
            intentScanCheck = new Intent(ctx, WakeUpReceiver.class).setAction("beacon_check_lost");

        // The application context is kept so the singleton does not hold the caller's context.
        context = ctx.getApplicationContext();
        lostAlarmIntent = PendingIntent.getBroadcast(ctx, 1, intentScanCheck, PendingIntent.FLAG_IMMUTABLE);
        alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    }

    public void cancelScheduling() {
        if (alarmManager != null && lostAlarmIntent != null)
            alarmManager.cancel(lostAlarmIntent);
        if (stateReceiver != null) {
            // Unregisters only a receiver registered by startScheduling, then clears it so a later
            // start registers a new one.
            context.getApplicationContext().unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        Log.restricted(tag, "stopScheduling");
    }

    public void setPeriodSeconds(int periodSeconds) {
        periodMs = periodSeconds * 1000;
    }

    public void startScheduling() {
        try {
            if (stateReceiver == null) {
                BeaconCheckLostAlarmReceiver receiver = new BeaconCheckLostAlarmReceiver();
                // On API 33 and above the export flag is passed explicitly to registerReceiver.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    context.getApplicationContext().registerReceiver(receiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"), Context.RECEIVER_EXPORTED);
                } else {
                    context.getApplicationContext().registerReceiver(receiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
                }
                stateReceiver = receiver;
            }
            Intent intentScanCheck = new Intent(context, BeaconCheckLostAlarmReceiver.class);

            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R) {
                intentScanCheck = new Intent(context, WakeUpReceiver.class).setAction("beacon_check_lost");
            }
            // Only looks up an existing pending intent, does not create one
            PendingIntent check = PendingIntent.getBroadcast(context, 0, intentScanCheck, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
            // FLAG_NO_CREATE makes getBroadcast return null when no matching pending intent
            // exists.
            boolean alarmUp = (check != null);

            Log.restricted(tag, "startSchedulingCheckExitJob period (ms): " + periodMs + ", alarmUp? " + alarmUp);
            // Setup alarm for periodic interval
            if (!alarmUp) {
                // setAndAllowWhileIdle fires once even in idle mode, so each period needs a new
                // startScheduling call.
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        Calendar.getInstance().getTimeInMillis() + periodMs,
                        lostAlarmIntent);
            }
        }catch (Exception e){
            // Any failure, including a null alarm manager, is logged and not rethrown.
            Log.alwaysWarn(tag, e.getMessage());
        }
    }
}
