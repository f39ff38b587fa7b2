/*
 * Three public int fields and two static methods, each of which throws
 * UnsupportedOperationException, so keys stays unchanged and mix returns nothing.
 */
package com.guard.cipher;

/** The obfuscation runtime's block cipher; it decodes nothing. */
public final class BlockCipher {
    public int index;
    public int left;
    public int right;

    public static void reverseKeys(int[] keys) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }

    public static int mix(int value) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
