// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// network and radio state the engine asks about and toggles.
package com.telmeno.naosdk.api;

public abstract class IConnectivityHelper {
    public abstract boolean isBleON();

    public abstract boolean isOnline();

    public abstract boolean isWifiON();

    public abstract boolean turnBleON();

    public abstract boolean turnBleOff();

    public abstract boolean turnWiFiON();

    public abstract boolean turnWifiOFF();
}
