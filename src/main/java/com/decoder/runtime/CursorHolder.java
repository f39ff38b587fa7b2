package com.decoder.runtime;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class CursorHolder {
    /**
     * This is a plain mutable field with no logic, and nothing checks its value.
     */
    public int index;
}
