package com.encoded.strings;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class DecodeState {
    /**
     * These are plain mutable fields with no logic, and nothing checks their values.
     */
    public int length;
    public int index;
}
