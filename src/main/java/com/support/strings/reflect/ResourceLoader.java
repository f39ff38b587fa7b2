package com.support.strings.reflect;

/** The obfuscation runtime's class lookup for hidden names; it decodes nothing. */
public final class ResourceLoader {
    /**
     * loadClass below always throws and never touches this map.
     */
    public static final java.util.Map<Integer, Object> methodCache = new java.util.HashMap<>();

    public static Object loadClass(int id, char key, int length) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
