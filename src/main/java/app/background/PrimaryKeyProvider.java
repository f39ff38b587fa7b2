package app.background;

/** The obfuscation runtime's key source; it decodes nothing. */
public final class PrimaryKeyProvider {
    /**
     * Always throws UnsupportedOperationException; no caller ever gets a key back.
     */
    public static int key() {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
