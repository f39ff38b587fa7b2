/*
 * Callback interface reporting an enabled-state change or a Message2.
 */
package app.wifi;

public interface MessageListener {
    void onEnabledChanged(boolean enabled);

    void onMessage(Message2 msg);
}
