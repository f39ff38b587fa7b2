/*
 * Stand-in for the outside Seos access API (com.assaabloy.seos.access), which is not available
 * here: what the last reader authentication used.
 */
package com.assaabloy.seos.access.domain;

public final class AuthenticationInfo {
    private final Oid lastAuthenticatedOid;

    public AuthenticationInfo(Oid lastAuthenticatedOid) {
        this.lastAuthenticatedOid = lastAuthenticatedOid;
    }

    public Oid lastAuthenticatedOid() {
        return lastAuthenticatedOid;
    }
}
