package com.guard.runtime;

/** The obfuscation runtime's char transform; it decodes nothing. */
public final class CharTransform {
    public int index;
    public int offset;

    /**
     * Always throws UnsupportedOperationException and never returns a char array.
     */
    public static char[] expand(long key, char[] chars, int length) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
