package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.MobileKeysListener;

/**
 * A listener of the mobile keys; it is registered with the outside SDK as well.
 */
public interface OrigoMobileKeysListener extends MobileKeysListener {
}
