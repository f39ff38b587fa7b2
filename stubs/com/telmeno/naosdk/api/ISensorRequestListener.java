// Stand-in for the positioning engine's native bridge (libnaojni, not available): what
// the engine calls when it needs a sensor turned on or calibrated, and when it got it.
package com.telmeno.naosdk.api;

public abstract class ISensorRequestListener {
    public abstract void onRequestedBle(String reason);

    public abstract void onRequestedWifi(String reason);

    public abstract void onRequestedLocation(String reason);

    public abstract void onRequestedCompassCalibration(String reason);

    public abstract void onBleActivated();

    public abstract void onWifiActivated();

    public abstract void onLocationActivated();

    public abstract void onCompassCalibrated();
}
