/*
 * Declares the operations an app drives on its keys. Setup, startup, update and unregistration
 * report through callbacks, and update and unregistration also send progress steps. Key listing,
 * OTP, activation, session and endpoint queries answer directly and signal failure with
 * OrigoMobileKeysException. Listeners and wallet card status listeners come in add and remove
 * pairs.
 */
package com.selbevia.origo.api;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.selbevia.origo.api.session.OrigoReaderSession;
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;
import com.selbevia.origo.wallet.listener.OrigoWalletCardStatusListener;
import com.selbevia.origo.wallet.listener.OrigoWalletSetupCallback;

import java.util.List;

/**
 * The mobile keys of this device: endpoint setup and update, the keys, listeners and the wallet
 * cards.
 */
public interface OrigoMobileKeys {

    /**
     * Where a redeemed issuance token leads: a wallet card, or the indoor positioning set-up.
     */
    enum Target {
        /**
         * Handed over with each redeemed provisioning response so that the receiver can choose the
         * flow for it.
         */
        GOOGLE_WALLET,
        OIP
    }

    void applicationStartup(OrigoMobileKeysCallback callback, OrigoApplicationProperty... properties);

    void endpointSetup(OrigoMobileKeysCallback callback, String invitationCode, OrigoApplicationProperty... properties);

    void endpointUpdate(OrigoMobileKeysProgressCallback callback);

    void unregisterEndpoint(OrigoMobileKeysProgressCallback callback);

    boolean isEndpointSetupComplete() throws OrigoMobileKeysException;

    Session openSeosAccessApiSession(SessionParameters sessionParameters) throws OrigoMobileKeysException;

    OrigoReaderSession openReaderSession() throws OrigoMobileKeysException;

    void scheduleReadback();

    List<OrigoMobileKey> listMobileKeys() throws OrigoMobileKeysException;

    OrigoEndpointInfo getEndpointInfo() throws OrigoMobileKeysException;

    /**
     * Key arguments may be built from a reference alone, in which case their credential serial
     * number is null.
     */
    String generateOtp(OrigoMobileKey key) throws OrigoMobileKeysException;

    long getOtpCounter(OrigoMobileKey key) throws OrigoMobileKeysException;

    void activateKey(OrigoMobileKey key) throws OrigoMobileKeysException;

    void deactivateKey(OrigoMobileKey key) throws OrigoMobileKeysException;

    AuthenticationInfo getLastAuthenticationInfo() throws OrigoMobileKeysException;

    /**
     * OrigoMobileKeysListener extends the outside SDK's listener type, so one object can serve
     * both.
     */
    void addListener(OrigoMobileKeysListener listener);

    void removeListener(OrigoMobileKeysListener listener);

    void addWalletCardStatusListener(OrigoWalletCardStatusListener listener);

    void removeWalletCardStatusListener(OrigoWalletCardStatusListener listener);

    boolean isDeviceEnforcementEnabled();

    /**
     * Lists provisioning responses rather than keys; a card is then shown by its serial number
     * through viewInGoogleWallet.
     */
    List<OrigoProvisionResponse> listActiveGoogleWalletCards();

    void viewInGoogleWallet(String serialNumber);

    void setupGoogleWallet(OrigoWalletSetupCallback callback);
}
