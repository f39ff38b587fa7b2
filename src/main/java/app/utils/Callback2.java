/*
 * Listener with timeout and cancel callbacks; CountdownTimer calls onTimeout.
 */
package app.utils;

public interface Callback2 {

    void onTimeout();

    void onCancel();
}
