/*
 * Stand-in for the outside Seos access API (com.assaabloy.seos.access), which is not available
 * here: the parameters of a session with the endpoint's Seos vault.
 */
package com.assaabloy.seos.access;

public final class SessionParameters {
}
