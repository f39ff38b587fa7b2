/*
 * Declares four static methods that take an encoded string plus two or three chars; each one
 * throws UnsupportedOperationException at once, so no call ever returns a string.
 */
package app.background;

/** The obfuscation runtime's string decoder; it decodes nothing. */
public final class StringDecoder {
    /**
     * None of the char arguments are read, and a caller gets the exception unless it catches it.
     */
    public static String decodePair(String encoded, char first, char second) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }

    public static String decodeTriple(String encoded, char first, char second, char third) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }

    public static String decodeWithTwoKeys(String encoded, char first, char second) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }

    public static String decodeWithThreeKeys(String encoded, char first, char second, char third) {
        throw new UnsupportedOperationException("hidden string: not decoded");
    }
}
