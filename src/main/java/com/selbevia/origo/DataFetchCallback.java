/*
 * Carries the five arguments of one setup request across the asynchronous data fetch; when the
 * result arrives, it calls the static OrigoMobileKeysImpl.invokeDispatchResult with them plus the
 * result code and message.
 */
package com.selbevia.origo;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.selbevia.origo.api.OrigoApplicationProperty;
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.network.provider.OrigoDataProvider;

/**
 * Continues endpoint setup once the application data has been fetched: the result goes back to
 * the mobile keys with the arguments of the setup request.
 */
final class DataFetchCallback implements OrigoDataProvider.ResultCallback {
    /**
     * These are set once in the constructor and never changed, so each instance serves a single
     * setup request.
     */
    private final OrigoMobileKeysImpl impl;
    private final MobileKeysCallback mobileKeysCallback;
    private final String invitationCode;
    private final OrigoApplicationProperty[] applicationProperties;
    private final OrigoMobileKeysCallback callback;

    DataFetchCallback(OrigoMobileKeysImpl impl, MobileKeysCallback mobileKeysCallback, String invitationCode,
            OrigoApplicationProperty[] applicationProperties, OrigoMobileKeysCallback callback) {
        this.impl = impl;
        this.mobileKeysCallback = mobileKeysCallback;
        this.invitationCode = invitationCode;
        this.applicationProperties = applicationProperties;
        this.callback = callback;
    }

    /**
     * The data argument is not passed on. Only the code and message reach invokeDispatchResult,
     * which gets every code, ORIGO_NO_ERROR included.
     */
    @Override
    public void onResult(OrigoMobileKeysApiErrorCode result, Object data, String message) {
        OrigoMobileKeysImpl.invokeDispatchResult(impl, mobileKeysCallback, invitationCode, applicationProperties,
                callback, result, message);
    }
}
