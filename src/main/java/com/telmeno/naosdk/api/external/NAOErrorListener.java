package com.telmeno.naosdk.api.external;

/**
 * Base of the SDK's service listeners: receives the errors of a service.
 */
public interface NAOErrorListener {
    /**
     * Called with the error code of a service and a message.
     */
    void onError(NAOERRORCODE errorCode, String message);
}
