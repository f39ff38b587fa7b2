package com.runtime.support;

/** The obfuscation runtime's decoder state; it decodes nothing. */
public final class CounterHolder {
    /**
     * Starts at 0; public and unchecked, so negative values are accepted.
     */
    public int index;
}
