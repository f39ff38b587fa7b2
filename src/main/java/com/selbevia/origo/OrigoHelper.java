package com.selbevia.origo;

import com.assaabloy.mobilekeys.api.MobileKeysApi;

/**
 * Holds the device enforcement setting of the endpoint (keys open only while the user is present)
 * as last read from the outside SDK.
 */
final class OrigoHelper {
    /**
     * False until refresh is first called.
     */
    private boolean enforcementEnabled;

    boolean isEnforcementEnabled() {
        return enforcementEnabled;
    }

    /** Re-reads the setting. */
    void refresh() {
        // Asks the outside SDK each time; isEnforcementEnabled only returns this cached copy.
        enforcementEnabled = MobileKeysApi.getInstance().getMobileKeys().isDeviceEnforcementEnabled();
    }
}
