package com.decoder.runtime;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class CharCursor {
    /**
     * These are plain mutable fields with no logic, and nothing checks their values.
     */
    public int index;
    public char current;
    public int shift;
    public int offset;
}
