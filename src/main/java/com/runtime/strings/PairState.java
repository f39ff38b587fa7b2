package com.runtime.strings;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class PairState {
    /**
     * All start at zero; nothing ties the row and column fields to a range.
     */
    public int position;
    public char first;
    public char second;
    public int col1;
    public int col2;
    public int row1;
    public int row2;
}
