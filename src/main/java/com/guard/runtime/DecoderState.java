package com.guard.runtime;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class DecoderState {
    /**
     * These are plain mutable fields with no logic, and nothing checks their values.
     */
    public int position;
    public char current;
    public char last;
    public int counter;
}
