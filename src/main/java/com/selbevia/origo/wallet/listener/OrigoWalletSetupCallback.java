package com.selbevia.origo.wallet.listener;

import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse;
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;

/**
 * Result of adding the provisioned card to the wallet.
 */
public interface OrigoWalletSetupCallback {

    void onWalletProvisionSuccess(OrigoProvisionResponse provisionResponse);

    /**
     * The status says why adding the card failed, for example ADD_CARD_TO_WALLET_FAILED.
     */
    void onWalletProvisionFailed(OrigoEndpointSetupErrorResponse errorResponse);
}
