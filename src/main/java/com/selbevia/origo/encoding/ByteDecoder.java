package com.selbevia.origo.encoding;

/**
 * Decodes an invitation code or issuance token, written as hexadecimal digits (separators already
 * removed), into its bytes. The high nibble of the first byte is the code's environment.
 */
public final class ByteDecoder {

    private ByteDecoder() {
    }

    public static byte[] decode(String code) {
        // An odd-length code drops its last digit. Upper and lower case both decode: "A1ff" gives
        // 0xA1, 0xFF.
        byte[] bytes = new byte[code.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(code.charAt(2 * i), 16);
            int low = Character.digit(code.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hexadecimal code: " + code);
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
