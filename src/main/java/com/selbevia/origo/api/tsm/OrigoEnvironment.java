package com.selbevia.origo.api.tsm;

/**
 * The backend region chosen by the invitation code; the backend client picks its host by it. Region
 * A holds until a code chooses another.
 */
public final class OrigoEnvironment {
    /**
     * Volatile so that a region set on one thread is seen by the backend client on any other.
     */
    private static volatile String regionCode = "A";

    private OrigoEnvironment() {
    }

    public static void setRegionCode(String code) {
        regionCode = code;
    }

    public static String getRegionCode() {
        return regionCode;
    }
}
