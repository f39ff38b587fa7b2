package com.selbevia.origo.wallet.listener;

import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse;

/**
 * Result of the wallet health check: the status and, when the wallet is ready, its linking token.
 */
public interface OrigoWalletHealthCallback {

    /**
     * Use token only when response.status is WALLET_READY_TO_USE.
     */
    void onResult(OrigoEndpointSetupErrorResponse response, String token);
}
