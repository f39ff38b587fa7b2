package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.Reader;

/**
 * A reader in range, as the outside SDK's scan found it; the favourite readers mark it.
 */
public final class OrigoReader {
    private final Reader reader;
    /**
     * False at creation; set by callers, never by the scan.
     */
    public boolean isFavorite;

    public OrigoReader(Reader reader) {
        this.reader = reader;
    }

    public int rssi() {
        return reader.rssi();
    }
}
