package com.guard.decoder;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class CharTransform {
    /**
     * These are plain mutable fields with no logic, and nothing checks their values.
     */
    public int index;
    public int count;
    public char current;
    public char previous;
}
