package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.EndpointInfo;

/**
 * What the SDK reports about this device's endpoint.
 */
public final class OrigoEndpointInfo {
    private final EndpointInfo endpointInfo;

    public OrigoEndpointInfo(EndpointInfo endpointInfo) {
        this.endpointInfo = endpointInfo;
    }

    @Override
    public String toString() {
        // String.valueOf gives "null" rather than throwing when no info was passed.
        return String.valueOf(endpointInfo);
    }
}
