// Stand-in for the positioning engine's native bridge (libnaojni, not available): where the GATT
// transport reports its results to the beacon-configuration engine.
package com.telmeno.naosdk.gatt;

import java.util.HashSet;

public abstract class INAOGattListener {
    public abstract void onConnected(String address);

    public abstract void onDisconnected(String address);

    public abstract void onGattError(String address, int status);

    public abstract void onServicesDiscovered(String address, HashSet<String> characteristicUuids);

    public abstract void onReadAttribute(String address, String characteristicUuid, byte[] value);

    public abstract void onWriteAttribute(String address, String characteristicUuid);
}
