/*
 * Stand-in for the outside mobile-keys SDK (com.assaabloy.mobilekeys.api), which is not available
 * here: a listener registered with the SDK.
 */
package com.assaabloy.mobilekeys.api;

public interface MobileKeysListener {
}
