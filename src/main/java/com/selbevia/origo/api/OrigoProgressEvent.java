package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ProgressEvent;

/**
 * A step of an SDK transaction, as the outside SDK reported it.
 */
public final class OrigoProgressEvent {
    private final ProgressEvent progressEvent;

    public OrigoProgressEvent(ProgressEvent progressEvent) {
        this.progressEvent = progressEvent;
    }

    @Override
    public String toString() {
        // Only the type is shown; a null progressEvent makes this throw NullPointerException.
        return String.valueOf(progressEvent.progressType());
    }
}
