package com.guard.runtime;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class CharPairDecoder {
    /**
     * This is a plain mutable field with no logic, and nothing checks its value.
     */
    public int index;
}
