package com.protect.runtime.reflect;

/** The obfuscation runtime's class lookup for hidden names; it decodes nothing. */
public final class ResourceLoader {
    /**
     * Never filled by this class; an unsynchronized HashMap.
     */
    public static final java.util.Map<Integer, Object> objectCache = new java.util.HashMap<>();

    /**
     * Always throws UnsupportedOperationException.
     */
    public static Object buildObject(int id, char key, int length) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
