package com.protector.strings;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class DecodeState {
    /**
     * Both start at 0 and are public, so any caller may overwrite them.
     */
    public int key;
    public int index;
}
