package com.selbevia.origo.api;

/**
 * Receives the outcome of an SDK transaction and its progress on the way.
 */
public interface OrigoMobileKeysProgressCallback extends OrigoMobileKeysCallback {

    /**
     * The event's toString shows only the outside SDK's progress type.
     */
    void handleMobileKeysTransactionProgress(OrigoProgressEvent event);
}
