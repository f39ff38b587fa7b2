package com.protect.runtime;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class CursorHolder {
    /**
     * Starts at 0; public and unchecked, so any caller may store any int.
     */
    public int position;
}
