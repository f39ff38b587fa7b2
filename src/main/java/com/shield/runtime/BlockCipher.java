/*
 * Has three public int fields and two static methods, and both methods throw
 * UnsupportedOperationException on every call, so callers get no return value.
 */
package com.shield.runtime;

/** The obfuscation runtime's block cipher; it decodes nothing. */
public final class BlockCipher {
    public int index;
    public int left;
    public int right;

    public static void toggleKeyOrder(int[] keys) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }

    public static int feistel(int value) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
