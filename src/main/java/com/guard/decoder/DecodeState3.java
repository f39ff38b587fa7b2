package com.guard.decoder;

/** The obfuscation runtime's char transform; it decodes nothing. */
public final class DecodeState3 {
    public int index;
    public int offset;

    /**
     * Always throws UnsupportedOperationException and never returns a char array.
     */
    public static char[] prepare(long key, char[] chars, int length) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
