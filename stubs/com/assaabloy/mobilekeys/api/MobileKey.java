/*
 * Stand-in for the outside mobile-keys SDK (com.assaabloy.mobilekeys.api), which is not available
 * here: a key the issuing server put on the endpoint. The server is not rebuilt, so no key is ever
 * issued here.
 */
package com.assaabloy.mobilekeys.api;

public interface MobileKey {

    String getAamsRef();

    String getCredentialSerialNumber();
}
