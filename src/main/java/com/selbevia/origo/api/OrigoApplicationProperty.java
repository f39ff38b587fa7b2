package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ApplicationProperty;

/**
 * A property of the application, sent with endpoint setup and provisioning requests (for example
 * the push id).
 */
public final class OrigoApplicationProperty implements ApplicationProperty {

    /**
     * The properties the backend knows.
     */
    public enum Key {
        PUSH_ID
    }

    private final Key key;
    private final String value;

    public OrigoApplicationProperty(Key key, String value) {
        this.key = key;
        this.value = value;
    }

    public Key pushKey() {
        return key;
    }

    public String value() {
        return value;
    }

    @Override
    public String toString() {
        // Gives for example "PUSH_ID=abc"; a null value prints as "PUSH_ID=null".
        return key + "=" + value;
    }
}
