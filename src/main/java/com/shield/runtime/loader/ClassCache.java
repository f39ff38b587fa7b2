package com.shield.runtime.loader;

/** The obfuscation runtime's class lookup for hidden names; it decodes nothing. */
public final class ClassCache {
    /**
     * load below always throws and never touches this map.
     */
    public static final java.util.Map<Integer, Object> methods = new java.util.HashMap<>();

    public static Object load(int id, char key, int length) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
