package com.protection.codec.reflect;

/** The obfuscation runtime's class lookup for hidden names; it decodes nothing. */
public final class ReflectionCache {
    /**
     * Never filled here; unsynchronized, so shared use needs outside locking.
     */
    public static final java.util.Map<Integer, Object> methods = new java.util.HashMap<>();

    /**
     * Always throws UnsupportedOperationException.
     */
    public static Object resolveClass(int id, char key, int length) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
