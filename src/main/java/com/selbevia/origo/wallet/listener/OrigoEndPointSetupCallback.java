package com.selbevia.origo.wallet.listener;

import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse;

/**
 * Callback of an endpoint setup by issuance token: besides completion and failure it learns when
 * the wallet can be set up and how the redeem ended.
 */
public interface OrigoEndPointSetupCallback extends OrigoMobileKeysCallback {

    void onWalletSetupReady();

    /**
     * The redeem's SetupStatus is in errorResponse.status, while onRedeemSetupSuccess carries
     * nothing.
     */
    void onRedeemSetupFailed(OrigoEndpointSetupErrorResponse errorResponse);

    void onRedeemSetupSuccess();
}
