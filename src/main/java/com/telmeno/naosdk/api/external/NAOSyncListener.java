package com.telmeno.naosdk.api.external;

/**
 * Receives the end of a data synchronization.
 */
public interface NAOSyncListener {
    void onSynchronizationSuccess();

    /**
     * Called instead of success, with the error code and a message.
     */
    void onSynchronizationFailure(NAOERRORCODE errorCode, String message);
}
