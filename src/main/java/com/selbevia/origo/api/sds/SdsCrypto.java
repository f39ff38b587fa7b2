/*
 * Produces key material and public-key ciphertext for the SDS API. generateSecretKey makes a fresh
 * symmetric key and returns its encoded bytes. encryptWithPublicKey reads an RSA modulus and
 * exponent from the app's "public.key" asset, encrypts the Base64 text of the caller's data and
 * returns the result as Base64. Every algorithm and transformation name is produced at run time by
 * decodeString, which writes it into a one-element array that the caller reads and interns. Static
 * counters advance on each call and their parity picks which branch runs, so a call's path depends
 * on the calls made before it in the same process.
 */
package com.selbevia.origo.api.sds;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.guard.runtime.DecodeState2;
import com.guard.runtime.loader.ResourceLoader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * SDS RSA cryptography.
 */
public final class SdsCrypto {

    // Source table for decoding reflected method names
    private static byte[] decodeTable = null;

    private static int decodeOffset = 0;

    /**
     * stateA and stateB are the counters decodeString advances, each stored modulo 128;
     * decodeString's branch is picked by the parity of stateB + 85.
     */
    private static int stateA;
    private static int stateB;
    /**
     * seqNumber and seqIndex are advanced by the public methods and by loadPublicKey, each write
     * reduced modulo 128; encryptWithPublicKey branches on seqNumber and generateSecretKey on
     * seqIndex.
     */
    private static int seqNumber;
    private static int seqIndex;

    // Seed for string decoding
    private static int keySeed;

    /**
     * When this is true and useAltPath is false, decodeString reads the characters of its chars
     * argument; when both are false it reads the int array argument.
     */
    private static boolean flagEnabled;

    // Characters used for string decoding
    private static char[] charTable;

    /**
     * Checked first in decodeString: while true, the bytes argument, taken as ISO-8859-1, is the
     * input and the other two inputs are ignored.
     */
    private static boolean useAltPath;

    static {
        // Runs before the other assignments, so decodeTable is non-null by the time decodeName is
        // first reached.
        initStatics();
        // With stateB at 1 the first decodeString call computes 86, which is even, so it takes the
        // decoding path; with seqIndex at 1 the first generateSecretKey call computes 38.
        stateA = 0;
        stateB = 1;
        seqNumber = 0;
        seqIndex = 1;
        keySeed = 1717511547;
        flagEnabled = true;
        charTable = new char[]{};
        useAltPath = true;
    }

    /**
     * Generate a new symmetric key.
     *
     * @return The encoded key.
     * @throws NoSuchAlgorithmException
     */
    public static byte[] generateSecretKey() throws NoSuchAlgorithmException {
        // With seqIndex at its start value 1, counter is 38 and seqNumber becomes 38; since 38 is
        // even, the else branch below runs and requests a 256-bit key.
        int counter = seqIndex + 37;
        seqNumber = counter % 128;
        KeyGenerator keyGenerator;
        int keySize;
        if ((counter % 2 != 0 ? 0 : 1) != 1) {
            int seed = 61 / (ViewConfiguration.getTapTimeout() - 67);
            Object[] result = new Object[1];
            decodeString(seed, null, null, "", result);
            keyGenerator = KeyGenerator.getInstance(((String) result[0]).intern());
            keySize = 6488;
        } else {
            // For any tap timeout from 0 to 65535 the shift gives 0, making the seed 127.
            int seed = (ViewConfiguration.getTapTimeout() >> 16) + 127;
            Object[] result = new Object[1];
            decodeString(seed, null, null, "", result);
            keyGenerator = KeyGenerator.getInstance(((String) result[0]).intern());
            keySize = 256;
        }
        // The generator must accept the requested size; KeyGenerator.init throws
        // InvalidParameterException for a size it does not support.
        keyGenerator.init(keySize);
        SecretKey key = keyGenerator.generateKey();
        // The caller gets only the raw key bytes, so whoever uses them has to know the algorithm
        // separately.
        return key.getEncoded();
    }

    /**
     * Loads the RSA key from the application assets.
     *
     * @param context The application context.
     * @return The RSA key.
     * @throws IOException
     * @throws ClassNotFoundException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    private static Key loadPublicKey(Context context)
        throws IOException, ClassNotFoundException, NoSuchAlgorithmException, InvalidKeySpecException {
        Key key;
        // The asset must hold two serialized BigInteger objects, the modulus first and then the
        // public exponent; a missing asset makes open throw IOException, and an object of another
        // type fails the cast with ClassCastException.
        ObjectInputStream objectInputStream = new ObjectInputStream(new BufferedInputStream(context.getAssets()
            .open("public.key")));
        try {
            BigInteger modulus = (BigInteger)objectInputStream.readObject();
            BigInteger exponent = (BigInteger)objectInputStream.readObject();
            // Color.green(0) is 0, so the seed passed here is always 127.
            int seed = Color.green(0) + 127;
            Object[] result = new Object[1];
            decodeString(seed, null, null, "", result);
            key = KeyFactory.getInstance(((String) result[0]).intern()).generatePublic(
                new RSAPublicKeySpec(modulus, exponent));
        } finally {
            // Closing in finally releases the asset even when reading or key building fails; the
            // counter steps below run with the stream already closed.
            objectInputStream.close();
        }
        // Worked example with seqIndex 1: counter is 88, next is 68 so seqNumber becomes 68, and
        // the even value skips the first block; state becomes 137, seqIndex becomes 9, and since
        // 137 is odd the key is returned.
        int index = seqIndex;
        int counter = index + 87;
        seqNumber = counter % 128;
        int parity = counter % 2;
        int next = index + 67;
        int state = next % 128;
        seqNumber = state;
        // An odd next leaves the method through the ArithmeticException the division raises, so no
        // key is returned.
        if ((next % 2 != 0 ? 45 : 63) == 45) {
            try {
                int unused = 67 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        state += 69;
        seqIndex = state % 128;
        // Only an odd state reaches the return; an even one ends in the NullPointerException that
        // throw null raises.
        if ((state % 2 == 0 ? 96 : 30) == 30) {
            return key;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * "Encrypt" an arbitrary array of bytes using the SDS public key.
     *
     * @param data    The data to encrypt.
     * @param context The application context.
     * @return The "encrypted" data.
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws IOException
     * @throws InvalidKeySpecException
     * @throws ClassNotFoundException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static String encryptWithPublicKey(byte[] data, Context context)
        throws NoSuchPaddingException, NoSuchAlgorithmException, IOException, InvalidKeySpecException,
        ClassNotFoundException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // Starting from seqNumber 0 the counter is 63, which is odd, so the second branch runs;
        // after a generateSecretKey call has left seqNumber at 38 the counter is 101, also odd.
        int counter = seqNumber + 63;
        seqIndex = counter % 128;
        String encryptedData;
        if ((counter % 2 == 0 ? 18 : 63) != 63) {
            Key key = loadPublicKey(context);
            long cpuTime = android.os.Process.getElapsedCpuTime();
            int seed = 55 >>> (cpuTime < 1L ? -1 : cpuTime == 1L ? 0 : 1);
            Object[] result = new Object[1];
            decodeString(seed, null, null,
                    "",
                    result);
            Cipher cipher = Cipher.getInstance(((String) result[0]).intern());
            cipher.init(0, key);

            // This branch drops the trailing '=' padding from the inner Base64 text, so its
            // plaintext differs from the other branch whenever the data length is not a multiple
            // of 3.
            String str = Base64.encodeToString(data, Base64.NO_PADDING | Base64.NO_WRAP);

            byte[] encrypt = cipher.doFinal(str.getBytes());

            encryptedData = Base64.encodeToString(encrypt, Base64.NO_WRAP);
        } else {
            Key key = loadPublicKey(context);
            long cpuTime = android.os.Process.getElapsedCpuTime();
            // A positive CPU time gives seed 127, a zero reading 126 and a negative one 125.
            int seed = (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 126;
            Object[] result = new Object[1];
            decodeString(seed, null, null,
                    "",
                    result);
            Cipher cipher = Cipher.getInstance(((String) result[0]).intern());
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // The cipher encrypts the Base64 text of the data, not its raw bytes; with NO_WRAP the
            // text has no line breaks but keeps its '=' padding.
            String str = Base64.encodeToString(data, Base64.NO_WRAP);

            // Base64 output is ASCII, so getBytes yields one byte per character; the whole text is
            // encrypted in one doFinal call with no chunking, so it has to fit the cipher's
            // single-call input limit for this key.
            byte[] encrypt = cipher.doFinal(str.getBytes());

            encryptedData = Base64.encodeToString(encrypt, Base64.NO_WRAP);
        }

        return encryptedData;
    }

    // Decodes an obfuscated string and stores it in output[0].
    private static void decodeString(int seed, int[] codes, String chars, String bytes, Object[] output) {
        // Every Throwable raised in the body, checked or not, leaves through rethrow at the end,
        // unchanged and undeclared.
        try {
            Object fallback = bytes;
            // The parity of stateB + 85 gates the whole decode: an even sum runs the decoding
            // below, and an odd sum drops to the final block, which throws NullPointerException.
            int counter = stateB + 85;
            stateA = counter % 128;
            if ((counter % 2 != 0 ? 55 : 65) == 65) {
                // ISO-8859-1 maps each char below 256 to one byte of the same value; a null bytes
                // or chars argument passes through as null.
                byte[] byteData = (byte[]) (bytes != null ? bytes.getBytes("ISO-8859-1") : fallback);
                char[] charData = (char[]) ((chars != null ? 32 : 55) != 55 ? chars.toCharArray() : chars);
                DecodeState2 decodeState2 = new DecodeState2();
                // A fresh mapped copy is built on every call, one reflective call per character,
                // and the static charTable itself is not modified.
                char[] table = SdsCrypto.charTable;
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    for (int index = 0; index < length; index++) {
                        char original = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            // The Method is looked up once and cached in
                            // ResourceLoader.objectCache under a fixed int key; later calls reuse
                            // it and skip buildObject and decodeName.
                            Object method = ResourceLoader.objectCache.get(-2026366502);
                            if (method == null) {
                                Class type = (Class) ResourceLoader.buildObject(
                                        (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1139,
                                        (char) (30529 - TextUtils.lastIndexOf("", '0', 0, 0)),
                                        ExpandableListView.getPackedPositionChild(0L) + 21);
                                byte first = (byte) 0;
                                byte second = (byte) (first + 3);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 3), name);
                                method = type.getMethod((String) name[0], int.class);
                                ResourceLoader.objectCache.put(-2026366502, method);
                            }
                            // Reflection wraps failures of the target in
                            // InvocationTargetException, so the catch below rethrows the cause
                            // when there is one and the exception itself otherwise.
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        mapped[index] = charValue;
                    }
                    table = mapped;
                }
                // keySeed goes through a second cached reflective method, and the int it returns
                // is subtracted from every decoded character.
                int seedValue = SdsCrypto.keySeed;
                int offset;
                try {
                    Object[] args = {seedValue};
                    Object method = ResourceLoader.objectCache.get(183707916);
                    if (method == null) {
                        Class type = (Class) ResourceLoader.buildObject(
                                (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 692,
                                (char) (-1 - ExpandableListView.getPackedPositionChild(0L)),
                                TextUtils.getOffsetAfter("", 0) + 19);
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        method = type.getMethod((String) name[0], int.class);
                        ResourceLoader.objectCache.put(183707916, method);
                    }
                    offset = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // useAltPath is set true in the static initializer and never reassigned in this
                // class, so this is the branch taken; it walks the input from its last byte to its
                // first.
                if ((SdsCrypto.useAltPath ? 7 : 44) != 44) {
                    decodeState2.length = byteData.length;
                    char[] decoded = new char[decodeState2.length];
                    decodeState2.position = 0;
                    while (decodeState2.position < decodeState2.length) {
                        // Each output char is table[inputByte + seed] - offset; Java bytes are
                        // signed, so an input byte above 127 gives a negative value before seed is
                        // added, and every input value plus seed must be a valid table index.
                        decoded[decodeState2.position] = (char) (table[byteData[decodeState2.length - 1
                                - decodeState2.position] + seed] - offset);
                        // Nothing else in this loop changes position; the loop ends only if this
                        // reflective call, which receives decodeState2 as both arguments, moves
                        // position up to length.
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState2;
                            args[0] = decodeState2;
                            Object method = ResourceLoader.objectCache.get(-772263404);
                            if (method == null) {
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class type = (Class) ResourceLoader.buildObject((elapsedRealtimeNanos < 0L ? -1
                                        : elapsedRealtimeNanos == 0L ? 0 : 1) + 1060,
                                        (char) (-16763357 - Color.rgb(0, 0, 0)), 18 - TextUtils.lastIndexOf("", '0'));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 1), name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ResourceLoader.objectCache.put(-772263404, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                    output[0] = new String(decoded);
                    return;
                }
                if (flagEnabled) {
                    decodeState2.length = charData.length;
                    char[] decoded = new char[decodeState2.length];
                    decodeState2.position = 0;
                    while (decodeState2.position < decodeState2.length) {
                        // The same reversed walk as the byte path, but over chars, and seed is
                        // subtracted from the index instead of added.
                        decoded[decodeState2.position] = (char) (table[charData[decodeState2.length - 1
                                - decodeState2.position] - seed] - offset);
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState2;
                            args[0] = decodeState2;
                            Object method = ResourceLoader.objectCache.get(-772263404);
                            if (method == null) {
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class type = (Class) ResourceLoader.buildObject(1061 - (degrees > 0.0 ? 1
                                        : degrees == 0.0 ? 0 : -1),
                                        (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 13859),
                                        (ViewConfiguration.getTouchSlop() >> 8) + 19);
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 1), name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ResourceLoader.objectCache.put(-772263404, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // stateB advances once per decoded character on this path, so the branch
                        // of the next decodeString call depends on the length of this string.
                        int next = stateA + 29;
                        stateB = next % 128;
                        int parity = next % 2;
                    }
                    output[0] = new String(decoded);
                    return;
                }
                // On this last path the int array is read, position is advanced directly in the
                // loop, and stateB moves only once, before the loop.
                decodeState2.length = codes.length;
                char[] decoded = new char[decodeState2.length];
                decodeState2.position = 0;
                int next = stateA + 85;
                stateB = next % 128;
                int parity = next % 2;
                while (decodeState2.position < decodeState2.length) {
                    decoded[decodeState2.position] = (char) (table[codes[decodeState2.length - 1
                            - decodeState2.position] - seed] - offset);
                    decodeState2.position++;
                }
                output[0] = new String(decoded);
                return;
            }
            try {
                ((Object) null).hashCode();
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only lets the compiler treat this as the
            // end of the method.
            throw rethrow(thrown);
        }
    }

    // Builds a reflected method name from the decode table into output[0].
    private static void decodeName(short start, short base, short size, Object[] output) {
        // Worked example for the (0, 3, 0) call: value is 111, current is 4, length is 1 and last
        // is 0; with a non-null table the first byte is 111, and the method stops there because
        // pos equals last, reading nothing from the table.
        int value = base + 108;
        int current = start * 2 + 4;
        int length = size * 3 + 1;
        byte[] source = decodeTable;
        byte[] result = new byte[length];
        int last = length - 1;
        decode: {
            int step;
            int position;
            int sourceIndex;
            // With a null table the first byte is not value itself; the loop writes start * 2 + 4
            // minus value as the first byte instead.
            if (source == null) {
                step = value;
                position = 0;
                sourceIndex = current;
            } else {
                int pos = 0;
                result[pos] = (byte) value;
                position = pos + 1;
                if (pos == last) {
                    break decode;
                }
                step = source[current];
                sourceIndex = current;
                current = value;
            }
            // After the first byte, each byte is the previous one minus the table entry at start *
            // 2 + 3 + its index, and the loop stops once the byte at index size * 3 is written.
            while (true) {
                sourceIndex++;
                int pos = position;
                current += -step;
                result[pos] = (byte) current;
                position = pos + 1;
                if (pos == last) {
                    break;
                }
                step = source[sourceIndex];
            }
        }
        // The String(byte[], int) constructor takes 0 as the high byte, so each result byte
        // becomes one char from 0 to 255 with no charset decoding.
        output[0] = new String(result, 0);
    }

    /**
     * Called from the static initializer, which runs before any method can reach decodeName, so
     * decodeName never sees a null table.
     */
    static void initStatics() {
        decodeTable = new byte[]{};
        decodeOffset = 42;
    }

    /**
     * The generic cast is erased, so any Throwable, checked ones included, reaches the caller as
     * the same object without being declared; the RuntimeException return type lets callers write
     * throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
