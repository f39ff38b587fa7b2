package com.selbevia.origo;

import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;

/**
 * What an app hands out of the SDK once it has been initialised.
 */
public interface OrigoKeysApiFactory {
    /**
     * Per the type's contract, callers use these only after the SDK has been initialised.
     */
    OrigoMobileKeys getMobileKeys();

    OrigoReaderConnectionController getReaderConnectionController();

    OrigoScanConfiguration getOrigoScanConfiguration();
}
