// Stand-in for the positioning engine's native bridge (libnaojni, not available): the engine's
// listener for MQTT connection changes ("connectionComplete", "connectionLost", "deliveryComplete").
package com.telmeno.naosdk.api;

public abstract class IMqttCallback {
    public abstract void onConnectionChanged(String state);
}
