package com.selbevia.origo.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;

/**
 * Hands the user over to the wallet app: to set up a wallet, or to look at a card. Provisioning a
 * card goes through {@link WalletSetupActivity}, which reports the result back to the SDK. The
 * intents are started from a non-Activity context, hence the new task.
 */
public final class WalletActivity extends Activity {

    /**
     * The wallet app is reached only through this package's launch intent. If the app is not
     * installed, nothing is started.
     */
    static final String WALLET_PACKAGE = "com.google.android.apps.walletnfcrel";
    static final String EXTRA_CARD_ID = "com.selbevia.origo.wallet.extra.CARD_ID";

    public static Intent createIntent(Context context) {
        return new Intent(context, WalletActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent createCardIntent(Context context, String cardId) {
        return createIntent(context).putExtra(EXTRA_CARD_ID, cardId);
    }

    /**
     * The response travels as a Serializable extra, so it and every field it holds must stay
     * Serializable.
     */
    public static Intent createProvisionIntent(Context context, OrigoProvisionResponse response) {
        return new Intent(context, WalletSetupActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(WalletSetupActivity.EXTRA_PROVISION_RESPONSE, response);
    }

    /**
     * Returns null when the wallet app has no launch intent. The card id is added only when both
     * it and the intent exist.
     */
    static Intent walletIntent(Context context, String cardId) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WALLET_PACKAGE);
        if (intent != null && cardId != null) {
            intent.putExtra(EXTRA_CARD_ID, cardId);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent wallet = walletIntent(this, getIntent().getStringExtra(EXTRA_CARD_ID));
        if (wallet != null) {
            startActivity(wallet);
        }
        // Finishes in every case, so this activity never stays on screen, even without a wallet
        // app.
        finish();
    }
}
