package app.utils;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * Connect options for the MQTT broker: the url as the only server, and the credentials when given.
 */
public abstract class ConnectOptionsBuilder {

    public static MqttConnectOptions build(String url, String user, String pwd) {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setServerURIs(new String[]{url});
        // A null or empty user or password is left unset, and each one is set on its own, apart
        // from the other.
        if (user != null && !user.isEmpty()) {
            options.setUserName(user);
        }
        if (pwd != null && !pwd.isEmpty()) {
            options.setPassword(pwd.toCharArray());
        }
        return options;
    }
}
