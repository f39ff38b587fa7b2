package com.selbevia.origo;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.selbevia.origo.api.ApiSession;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.ip.internal.RevokeListener;

public class OrigoMobileKeysImpl implements OrigoMobileKeys, ApiSession.ApiCallbacks, RevokeListener {

    /** Byte table used by the string decoder. */
    private static byte[] decodeTable = null;
    private static int decodeKey = 0;

    static int
            counter,
            counterMirror;

    private OrigoEndpointInfo endpointInfo;

    /** Mobile keys handle from the SDK. */
    private final MobileKeys mobileKeys;

    private final ApiSession apiSession;

    static void initDecodeFields() {
        decodeTable = new byte[]{};
        decodeKey = 188;
    }

    /* Builds a string of length * 2 + 1 chars from the decode table and stores it in out[0]. */
    private static void decodeString(short length, short offset, byte start, Object[] out) {
        final byte[] table = decodeTable;
        int index = 3 - start * 3;
        int value = offset * 3 + 100;
        int size = length * 2 + 1;
        final byte[] bytes = new byte[size];
        final int last = size - 1;
        int pos;
        if (table == null) {
            value = last + index;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            bytes[pos] = (byte) value;
            if (pos == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            pos++;
            value += table[index];
        }
    }
}
