package com.support.strings;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class MutableCursor {
    public int position;
    public char currentChar;
}
