// Stand-in for the positioning engine's native bridge (libnaojni, not available): the Java side
// the engine asks for sensors, wake locks and BLE scan settings.
package com.telmeno.naosdk.api;

import java.util.ArrayList;

public abstract class ISensorProxyFactory {
    public abstract ISensorProxy create(TSENSORTYPE type, ISensorObserver observer);

    public abstract void bleResetEnabled(boolean enabled);

    public abstract void releaseWakelock(boolean fromGeofence);

    public abstract void requestWakelock(boolean fromGeofence);

    public abstract void setBLEDevicesScanFilter(ArrayList<String> scanFilter);

    public abstract void setUuidMap(UuidMap uuidMap);
}
