/*
 * Stand-in for the outside mobile-keys SDK (com.assaabloy.mobilekeys.api), which is not available
 * here: what the SDK knows of this device's endpoint.
 */
package com.assaabloy.mobilekeys.api;

import java.util.Arrays;

public final class EndpointInfo {
    private final ApplicationProperty[] applicationProperties;
    private final long lastReadbackMillis;

    EndpointInfo(ApplicationProperty[] applicationProperties, long lastReadbackMillis) {
        this.applicationProperties = applicationProperties;
        this.lastReadbackMillis = lastReadbackMillis;
    }

    @Override
    public String toString() {
        return "properties=" + Arrays.toString(applicationProperties) + ", lastReadback=" + lastReadbackMillis;
    }
}
