package com.selbevia.origo.provisioning.callback;

import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;

/**
 * Receives a successful redeem response together with the target it was issued for.
 */
public interface ProvisioningCallback {

    /**
     * response is the successful redeem answer, and target is the one it was issued for.
     */
    void onProvisionResponse(OrigoMobileKeys.Target target, OrigoProvisionResponse response);
}
