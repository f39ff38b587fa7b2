package com.selbevia.origo.wallet.listener;

/**
 * Told when the status of a stored wallet card has changed.
 */
public interface OrigoWalletCardStatusListener {

    /**
     * Carries no status, so the receiver has to look up the card's current one.
     */
    void onCardStatusChanged();
}
