/*
 * Checks that ByteDecoder.decode reads two hex digits per byte, high nibble first, in either
 * letter case: "8A0f" becomes 0x8a, 0x0f.
 */
package com.selbevia.origo.encoding;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ByteDecoderTest {

    @Test
    public void hexDigitsPairUpIntoBytesWhoseFirstHighNibbleIsTheFirstDigit() {
        assertArrayEquals(new byte[]{(byte) 0x8a, 0x0f}, ByteDecoder.decode("8A0f"));
    }
}
