package com.decoder.runtime;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class DecodeState {
    /**
     * These are plain mutable fields with no logic, and nothing checks their values.
     */
    public int index;
    public char first;
    public char second;
    public int colA;
    public int colB;
    public int rowA;
    public int rowB;
}
