package com.selbevia.origo;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.callbacks.ApiCallbacks;
import com.selbevia.origo.ip.internal.RevokeListener;
import java.nio.ByteBuffer;

/**
 * Origo Mobile Keys SDK implementation class.
 */
public class OrigoMobileKeysImpl implements OrigoMobileKeys, ApiCallbacks, RevokeListener {

    private static long cpuTimeSeed;
    private static char[] charTable;

    private final MobileKeys mobileKeys;

    // Fills the character table from its packed form and sets the seed used with it
    static void initTables() {
        try {
            char[] cs = new char[1688];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(cs, 0, 1688);
            charTable = cs;
            cpuTimeSeed = 5575088173851117102L;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
