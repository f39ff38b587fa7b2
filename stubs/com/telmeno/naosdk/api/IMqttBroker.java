// Stand-in for the positioning engine's native bridge (libnaojni, not available): the MQTT
// transport the engine publishes through (the names are spelled as the engine spells them).
package com.telmeno.naosdk.api;

public abstract class IMqttBroker {
    public abstract void connect(String url, String user, String pwd);

    public abstract void disconnect(String reason);

    public abstract boolean isConnected(String url);

    public abstract boolean send(String url, String topic, byte[] payload);

    public abstract void setCallback(IMqttCallback callback);

    public abstract void subsrcibe(String url, String topic);

    public abstract void unsubsrcibe(String url, String topic);
}
