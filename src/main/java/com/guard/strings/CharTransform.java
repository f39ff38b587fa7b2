package com.guard.strings;

/** The obfuscation runtime's char transform; it decodes nothing. */
public final class CharTransform {
    public int index;
    public int outputIndex;

    /**
     * Always throws UnsupportedOperationException and never returns a char array.
     */
    public static char[] apply(long key, char[] chars, int length) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
