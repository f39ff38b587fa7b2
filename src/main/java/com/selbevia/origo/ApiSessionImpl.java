package com.selbevia.origo;

import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.provisioning.callback.ProvisioningCallback;
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;

/**
 * Hands a redeemed provisioning response to the mobile keys, which go on by its target.
 */
final class ApiSessionImpl implements ProvisioningCallback {
    private final OrigoMobileKeysImpl impl;

    ApiSessionImpl(OrigoMobileKeysImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onProvisionResponse(OrigoMobileKeys.Target target, OrigoProvisionResponse response) {
        // No branching here: target and response reach the facade unchanged, and it acts on the
        // target.
        impl.handleProvisionTarget2(target, response);
    }
}
