package com.telmeno.naosdk.api.external;

/**
 * Receives the result of a wake-up registration.
 */
public interface NAOWakeUpRegistrationListener {
    /**
     * Gets a register or unregister status, with a message.
     */
    void onStatusChanged(TNAOWAKEUP_REGISTER_STATUS status, String message);
}
