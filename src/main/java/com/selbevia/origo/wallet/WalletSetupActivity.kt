/*
 * Runs the add-to-wallet step from an intent built by WalletActivity.createProvisionIntent. It
 * opens the wallet app for a result, or skips it when that app is absent. Then it refreshes the
 * card status on an IO thread and passes it to ProvisionResultLambda.
 */
package com.selbevia.origo.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Adds the provisioned card to the wallet: opens the wallet app and, once the user is back, asks
 * the backend for the card's status and hands the result to the SDK's wallet setup callback.
 */
class WalletSetupActivity : Activity() {

    lateinit var mobileKeysImpl: OrigoMobileKeysImpl
    lateinit var provisionResponse: OrigoProvisionResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the API holds another implementation.
        mobileKeysImpl = OrigoMobileKeysApi.getInstance().origoMobileKeysImpl as OrigoMobileKeysImpl
        @Suppress("DEPRECATION")
        provisionResponse = intent.getSerializableExtra(EXTRA_PROVISION_RESPONSE) as OrigoProvisionResponse
        // A restored activity has already launched the wallet, and the pending result still
        // reaches onActivityResult, so relaunching is skipped.
        if (savedInstanceState != null) {
            return
        }
        val wallet = WalletActivity.walletIntent(this, null)
        if (wallet != null) {
            // With NEW_TASK set, startActivityForResult would report a cancel at once instead of
            // when the user returns.
            wallet.flags = wallet.flags and Intent.FLAG_ACTIVITY_NEW_TASK.inv()
            @Suppress("DEPRECATION")
            startActivityForResult(wallet, REQUEST_ADD_CARD)
        } else {
            // Without a wallet app, the status is checked at once.
            reportCardStatus()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored, because the backend status decides the outcome.
        if (requestCode == REQUEST_ADD_CARD) {
            reportCardStatus()
        }
    }

    private fun reportCardStatus() {
        MainScope().launch {
            val status = withContext(Dispatchers.IO) {
                mobileKeysImpl.origoWalletDataProvider.refreshCardStatusSingle()
            }
            ProvisionResultLambda(status, this@WalletSetupActivity)(this)
        }
    }

    companion object {
        const val EXTRA_PROVISION_RESPONSE = "com.selbevia.origo.wallet.extra.PROVISION_RESPONSE"
        private const val REQUEST_ADD_CARD = 1
    }
}
