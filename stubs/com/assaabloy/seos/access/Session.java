/*
 * Stand-in for the outside Seos access API (com.assaabloy.seos.access), which is not available
 * here: a session with the endpoint's Seos vault.
 */
package com.assaabloy.seos.access;

public final class Session {
    private final SessionParameters parameters;

    public Session(SessionParameters parameters) {
        this.parameters = parameters;
    }
}
