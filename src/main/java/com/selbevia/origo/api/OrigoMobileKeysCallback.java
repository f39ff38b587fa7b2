package com.selbevia.origo.api;

/**
 * Receives the outcome of an SDK transaction.
 */
public interface OrigoMobileKeysCallback {

    void handleMobileKeysTransactionCompleted();

    /**
     * The exception's getCauseMessage gives the outside SDK's message when one is wrapped.
     */
    void handleMobileKeysTransactionFailed(OrigoMobileKeysException exception);
}
