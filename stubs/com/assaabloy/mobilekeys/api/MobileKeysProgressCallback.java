/*
 * Stand-in for the outside mobile-keys SDK (com.assaabloy.mobilekeys.api), which is not available
 * here: the callback of a transaction that reports progress.
 */
package com.assaabloy.mobilekeys.api;

public interface MobileKeysProgressCallback extends MobileKeysCallback {

    void handleMobileKeysTransactionProgress(ProgressEvent event);
}
