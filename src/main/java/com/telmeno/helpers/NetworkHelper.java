/*
 * Answers connectivity questions and toggles Wi-Fi through Android system services, each helper
 * fetching its service from the passed Context on every call. The checks read either the active
 * network's NetworkInfo or the Bluetooth adapter state. The Wi-Fi toggles request a state change
 * and then poll until it takes effect. ConnectivityHelperAdapter binds these static helpers to
 * IConnectivityHelper using an application Context captured once at construction.
 */
package com.telmeno.helpers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.telmeno.naosdk.api.IConnectivityHelper;

public class NetworkHelper {

    /**
     * From API 18 the adapter comes from BluetoothManager; older releases fall back to the
     * process-wide default adapter.
     */
    private static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager bluetoothManager =
                (BluetoothManager)context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return bluetoothManager.getAdapter();
        } else {
            return BluetoothAdapter.getDefaultAdapter();
        }
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Bluetooth counts as on only in STATE_ON, so the turning-on and turning-off states report
     * false.
     */
    private static boolean isBleOn (Context context) {
        BluetoothAdapter mBluetoothAdapter = getBluetoothAdapter(context);
        return (mBluetoothAdapter.getState() ==
                android.bluetooth.BluetoothAdapter.STATE_ON);
    }

    /**
     * Looks only at the active network, so a live mobile link returns false whenever Wi-Fi is the
     * active one. Having no active network also gives false.
     */
    private static boolean isMobileConnected (Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Unlike the typed checks, this also returns true while the active network is still
     * connecting. It returns false when there is no active network.
     */
    public static boolean isOnline2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }


    private static boolean isWifiEnabled2(Context context) {
         return getWifiManager(context).isWifiEnabled();
    }

    @SuppressWarnings("deprecation")
    public static boolean turnWifiOff(Context context) {
        // Locking on the class makes concurrent turnWifiOn and turnWifiOff calls run one at a
        // time, so one call's polling cannot overlap the other's request.
        synchronized (NetworkHelper.class) {
            WifiManager wifi = getWifiManager(context);
            if (wifi == null) {
                Log.alwaysError(logTag, "Cannot get WiFi manager");
                return false;
            }
            wifi.setWifiEnabled(false);
            // Polls at most 40 times with 250 ms sleeps, about 10 seconds, and stops early once
            // Wi-Fi reads disabled; the calling thread blocks meanwhile.
            for (int i = 0; i < 40; i++) {
                if (wifi.isWifiEnabled()) {
                    try {
                        Thread.sleep(250L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            // Reports the state after the wait, so false means Wi-Fi still read enabled when
            // polling ended.
            return !wifi.isWifiEnabled();
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean turnWifiOn(Context context) {
        synchronized (NetworkHelper.class) {
            WifiManager wifi = getWifiManager(context);
            if (wifi == null) {
                Log.alwaysError(logTag, "Cannot get WiFi manager");
                return false;
            }
            wifi.setWifiEnabled(true);
            // Mirrors the off loop: it sleeps only while Wi-Fi is not yet enabled, again for up to
            // about 10 seconds.
            for (int i = 0; i < 40; i++) {
                if (wifi.isWifiEnabled()) {
                    break;
                } else {
                    try {
                        Thread.sleep(250L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return wifi.isWifiEnabled();
        }
    }

    private final static String logTag = "a";

    /**
     * This is a non-static inner class, so creating one needs an enclosing NetworkHelper instance.
     */
    public class ConnectivityHelperAdapter extends IConnectivityHelper {

        private Context appContext;

        public ConnectivityHelperAdapter(Context context) {
            // Every delegated call receives this application Context, whatever Context was passed
            // in.
            this.appContext = context.getApplicationContext();
        }
        @Override
        public boolean isBleON() {
            return NetworkHelper.isBleOn(appContext);
        }
        public boolean isMobileConnected() {
            return NetworkHelper.isMobileConnected(appContext);
        }
        @Override
        public boolean isOnline() {
            return NetworkHelper.isOnline2(appContext);
        }
        public boolean isWifiConnected() {
            return NetworkHelper.isWifiConnected(appContext);
        }
        @Override
        public boolean isWifiON() {
            return NetworkHelper.isWifiEnabled2(appContext);
        }
        // BLE cannot be toggled from here
        @Override
        public boolean turnBleON() {
            return false;
        }
        @Override
        public boolean turnBleOff() {
            return false;
        }
        @Override
        public boolean turnWiFiON() {
            return NetworkHelper.turnWifiOn(appContext);
        }
        @Override
        public boolean turnWifiOFF() {
            return NetworkHelper.turnWifiOff(appContext);
        }
    }
}
