package com.runtime.strings;

/** The obfuscation runtime's char transform; it decodes nothing. */
public final class CharTransform {
    /**
     * Fields start at 0; transform, being static, never reads them.
     */
    public int position;
    public int index;

    /**
     * Always throws UnsupportedOperationException; chars is left unchanged.
     */
    public static char[] transform(long key, char[] chars, int length) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
