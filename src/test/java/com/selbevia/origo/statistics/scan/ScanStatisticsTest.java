package com.selbevia.origo.statistics.scan;

import static org.junit.Assert.assertEquals;

import com.assaabloy.mobilekeys.api.ble.Reader;

import org.junit.Test;

public class ScanStatisticsTest {

    /** Fields hold their type in the high nibble and their length in the low one; the text is in type 2. */
    @Test
    public void scanResponseSkipsTheDataOfOtherFields() {
        Reader reader = new Reader("AA:BB:CC:DD:EE:FF");
        reader.seen(1000L, -60, new byte[] {0x11, 0x25, 0x22, 'O', 'K'});

        assertEquals("OK", ScanStatistics.getScanResponse(reader));
    }
}
