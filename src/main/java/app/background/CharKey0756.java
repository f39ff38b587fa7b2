package app.background;

/** The obfuscation runtime's key source; it decodes nothing. */
public final class CharKey0756 {
    /**
     * Always throws UnsupportedOperationException; no caller ever gets a value back.
     */
    public static int value() {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
