/*
 * A single-method callback that is notified through onRevoke, with no arguments and no result.
 */
package com.selbevia.origo.ip.internal;

public interface RevokeListener {

    void onRevoke();
}
