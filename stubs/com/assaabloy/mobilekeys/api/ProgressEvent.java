/*
 * Stand-in for the outside mobile-keys SDK (com.assaabloy.mobilekeys.api), which is not available
 * here: a step of an endpoint transaction.
 */
package com.assaabloy.mobilekeys.api;

public final class ProgressEvent {

    public enum ProgressType {
        KEY_ISSUED,
        KEY_REVOKED,
        KEY_UPDATED,
        ENDPOINT_UPDATED
    }

    private final ProgressType progressType;

    public ProgressEvent(ProgressType progressType) {
        this.progressType = progressType;
    }

    public ProgressType progressType() {
        return progressType;
    }
}
