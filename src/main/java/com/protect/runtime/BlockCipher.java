/*
 * Three public int fields and two static methods; shuffleKey and mix each throw
 * UnsupportedOperationException on entry, so the given keys array is never altered.
 */
package com.protect.runtime;

/** The obfuscation runtime's block cipher; it decodes nothing. */
public final class BlockCipher {
    public int position;
    public int left;
    public int right;

    public static void shuffleKey(int[] keys) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }

    public static int mix(int value) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
