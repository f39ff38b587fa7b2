package com.protection.runtime;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class DecodeState3 {
    /**
     * All fields start at zero; public and unchecked, any caller may set them.
     */
    public int index;
    public char current;
    public char previous;
    public int count;
}
