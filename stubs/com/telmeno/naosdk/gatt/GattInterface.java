// Stand-in for the positioning engine's native bridge (libnaojni, not available): the GATT
// transport the beacon-configuration engine drives (addresses and UUIDs as strings).
package com.telmeno.naosdk.gatt;

public abstract class GattInterface {
    public abstract boolean connect(String address, boolean autoConnect);

    public abstract void disconnect(String address);

    public abstract boolean discoverServices(String address);

    public abstract boolean read(String address, String serviceUuid, String characteristicUuid);

    public abstract boolean write(String address, String serviceUuid, String characteristicUuid, byte[] value);

    public abstract void clearGatt();
}
