/*
 * Reports the outcome of wallet provisioning to the owning activity's listener, then closes that
 * activity. Only an ACTIVE status counts as success and sends the stored provisionResponse. Any
 * other status sends an ADD_CARD_TO_WALLET_FAILED error. If no listener is set, nothing is
 * reported, but finish still runs.
 */
package com.selbevia.origo.wallet

import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import kotlinx.coroutines.CoroutineScope

internal class ProvisionResultLambda(
    private val status: OrigoProvisioning.CardStatus,
    private val owner: WalletSetupActivity
) {

    // mobileKeysImpl and provisionResponse are lateinit; reading them before they are set throws.
    suspend operator fun invoke(scope: CoroutineScope) {
        if (status == OrigoProvisioning.CardStatus.ACTIVE) {
            owner.mobileKeysImpl.origoWalletSetupCallbackListener?.onWalletProvisionSuccess(owner.provisionResponse)
        } else {
            owner.mobileKeysImpl.origoWalletSetupCallbackListener?.onWalletProvisionFailed(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.ADD_CARD_TO_WALLET_FAILED))
        }
        owner.finish()
    }
}
