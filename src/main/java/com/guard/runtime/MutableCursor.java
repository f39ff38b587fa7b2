package com.guard.runtime;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class MutableCursor {
    /**
     * These are plain mutable fields with no logic, and nothing checks their values.
     */
    public int position;
    public char carry;
}
