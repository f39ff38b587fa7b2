package com.selbevia.origo.api.sds.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Class lookup of the SDS store with the cache of its reflective members. The store's only lookup,
 * (0, '\u41f2', 37), names the value codec {@link SdsValueCodec}; any other lookup would need a hidden
 * name and fails.
 */
public final class ReflectionCache {
    /**
     * Public and mutable; callers fill and read it, this class never does.
     */
    public static final Map<Integer, Object> cache = new HashMap<>();

    private ReflectionCache() {
    }

    public static Object loadClass(int id, char key, int length) {
        if (id == 0 && key == '\u41f2' && length == 37) {
            return SdsValueCodec.class;
        }
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
