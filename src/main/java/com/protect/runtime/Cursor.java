package com.protect.runtime;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class Cursor {
    /**
     * Public fields start at 0 and the zero char; nothing checks their range when set.
     */
    public int index;
    public char value;
}
