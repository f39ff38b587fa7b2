package com.selbevia.origo.api.sds.internal;

/**
 * Feature flags of the SDK, kept in the {@link SecurePrefs} flag store.
 */
public final class SdsSettings {

    private SdsSettings() {
    }

    /**
     * A flag that was never set reads as disabled.
     */
    public static boolean isEnabled(String name) {
        return SecurePrefs.isFlagSet(name);
    }
}
