package com.selbevia.origo;

import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse;
import com.selbevia.origo.wallet.listener.OrigoWalletHealthCallback;

/**
 * Hands the wallet health check's result to the mobile keys, which go on with provisioning.
 */
final class WalletHealthCallback implements OrigoWalletHealthCallback {
    private final OrigoMobileKeysImpl impl;

    WalletHealthCallback(OrigoMobileKeysImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onResult(OrigoEndpointSetupErrorResponse response, String token) {
        // Response and token go to the facade unchanged; no checking of them is done here.
        impl.handleSetupError(response, token);
    }
}
