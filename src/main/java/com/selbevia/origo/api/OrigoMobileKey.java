/*
 * Stores a key reference and its metadata. From an outside SDK key it copies the reference and the
 * credential serial number; from a bare reference the serial number is null. Both constructors
 * create the metadata object, so getAdditionalMetadata never returns null.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.MobileKey;

/**
 * A mobile key: one the SDK holds, or a key known only by its reference.
 */
public final class OrigoMobileKey {
    private final String aamsRef;
    private final AdditionalMetadata additionalMetadata;

    public OrigoMobileKey(MobileKey mobileKey) {
        this.aamsRef = mobileKey.getAamsRef();
        this.additionalMetadata = new AdditionalMetadata(mobileKey.getCredentialSerialNumber());
    }

    public OrigoMobileKey(String aamsRef) {
        this.aamsRef = aamsRef;
        this.additionalMetadata = new AdditionalMetadata(null);
    }

    public String getAamsRef() {
        return aamsRef;
    }

    public AdditionalMetadata getAdditionalMetadata() {
        return additionalMetadata;
    }

    /**
     * Prints the reference only, so two keys with the same reference print alike.
     */
    @Override
    public String toString() {
        return aamsRef;
    }

    /**
     * Data of the key beyond its reference.
     */
    public static final class AdditionalMetadata {
        private final String credentialSerialNumber;

        /**
         * Package-private, so only OrigoMobileKey builds it.
         */
        AdditionalMetadata(String credentialSerialNumber) {
            this.credentialSerialNumber = credentialSerialNumber;
        }

        public String getCredentialSerialNumber() {
            return credentialSerialNumber;
        }
    }
}
