package com.runtime.strings;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class CursorHolder {
    /**
     * Starts at 0; public and unchecked, so any int may be stored.
     */
    public int value;
}
