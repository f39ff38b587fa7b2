/*
 * Downloads an image over HTTP and decodes it into a Bitmap, with the request method and header
 * strings produced at run time by decodeString instead of written as literals. decodeString builds
 * each string from the shared charTable. It maps every table char through a static method found by
 * reflection, takes a slice, and can rewrite each char from its predecessor. It then rotates,
 * reverses and shifts the values according to its flags and params. Method names for the
 * reflective lookups come from decodeName, which steps through keyBytes. The static initializer
 * fills keyBytes and charTable before any string is produced, and the helpers advance the shared
 * counters as they run.
 */
package com.selbevia.origo.api.sds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.protect.runtime.CursorHolder;
import com.protect.runtime.reflect.ResourceLoader;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public final class ImageDownloader {
    /**
     * Key read by decodeName: each byte is subtracted from a running value to give the next byte
     * of a method name.
     */
    private static byte[] keyBytes = null;
    private static int keyBase = 0;
    /**
     * Source characters for decodeString, which maps a copy of the whole table on each call and
     * takes its slice from that copy, leaving this array itself unchanged.
     */
    private static char[] charTable;
    /**
     * Counters shared by the static helpers; each update stores a sum reduced modulo 128, and the
     * parity of that sum picks some branches.
     */
    private static int rollingIndex;
    private static int rollingOffset;
    private static int indexA;
    private static int indexB;

    static {
        // Runs before initCharTable so that keyBytes is set before anything can call decodeName.
        initKeys();
        rollingIndex = 0;
        rollingOffset = 1;
        indexA = 0;
        indexB = 1;
        initCharTable();
        int counter = indexA + 125;
        indexB = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    /**
     * Blocks the calling thread for the whole exchange and builds a new OkHttpClient each time.
     * Returns null when the response has no body, and also when BitmapFactory cannot decode the
     * bytes; an IOException from the call propagates to the caller.
     */
    static Bitmap downloadBitmap(String url, String token) throws IOException {
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        Request.Builder builder = new Request.Builder().url(url);
        int[] params = {};
        Object[] out0 = new Object[1];
        decodeString("", params, true, out0);
        // The null body argument sends the request without a request body.
        Request.Builder builder1 = builder.method(((String) out0[0]).intern(), null);
        int[] params2 = {};
        Object[] out1 = new Object[1];
        decodeString("", params2, true, out1);
        String headerName = ((String) out1[0]).intern();
        int[] params3 = {};
        Object[] out2 = new Object[1];
        decodeString("", params3, true, out2);
        // The decoded string is a format pattern into which the token is inserted by
        // String.format.
        Request.Builder builder2 = builder1.addHeader(headerName, String.format(((String) out2[0]).intern(), token));
        int[] params4 = {};
        Object[] out3 = new Object[1];
        decodeString("", params4, false, out3);
        String headerName2 = ((String) out3[0]).intern();
        int[] params5 = {};
        Object[] out4 = new Object[1];
        decodeString("", params5, false, out4);
        Request.Builder builder3 = builder2.addHeader(headerName2, ((String) out4[0]).intern());
        Call call = client.newCall(builder3.build());
        // execute() sends the request synchronously, and body() is used whatever the response
        // status is.
        ResponseBody body = call.execute().body();
        if (body == null) return null;

        int step = indexB + 41;
        indexA = step % 128;
        Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
        // Closing the body after decoding releases the underlying connection.
        body.close();
        int step2 = indexB + 21;
        indexA = step2 % 128;
        return bitmap;
    }

    // Resolved methods are cached in ResourceLoader.objectCache under fixed keys.
    private static void decodeString(String encoded, int[] params, boolean isName, Object[] result) {
        // params holds, in order, the slice offset into the mapped table, the slice length, the
        // amount subtracted from each char and the rotation count. encoded supplies one selector
        // byte per output char, isName asks for reversal, and the finished String goes into
        // result[0].
        try {
            int step = rollingOffset + 89;
            rollingIndex = step % 128;
            byte[] raw = encoded != null ? encoded.getBytes("") : null;
            CursorHolder cursor = new CursorHolder();
            int offset = params[0];
            int length = params[1];
            int xorBase = params[2];
            int swapCount = params[3];

            char[] chars = charTable;
            // Each table char goes through a one-int static method that returns a Character, and
            // the results fill a fresh array of the same length.
            if (chars != null) {
                int tableLength = chars.length;
                char[] mapped = new char[tableLength];
                for (int i = 0; i < tableLength; i++) {
                    char ch = chars[i];
                    char mappedChar;
                    try {
                        Object[] args = {(int) ch};
                        // The Method is resolved once from a class built by
                        // ResourceLoader.buildObject and a name from decodeName, then reused from
                        // the cache on later calls.
                        Object obj = ResourceLoader.objectCache.get(-11983955);
                        if (obj == null) {
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            int classIndex = (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 83;
                            char classKey = (char) (35829 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class<?> cls = (Class<?>) ResourceLoader.buildObject(classIndex, classKey,
                                    20 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                            byte zero = (byte) 0;
                            byte three = (byte) (zero + 3);
                            Object[] nameOut = new Object[1];
                            decodeName(zero, three, (byte) (three - 3), nameOut);
                            obj = cls.getMethod((String) nameOut[0], int.class);
                            ResourceLoader.objectCache.put(-11983955, obj);
                        }
                        mappedChar = (Character) ((Method) obj).invoke(null, args);
                    } catch (Throwable e) {
                        // Method.invoke wraps a thrown exception in InvocationTargetException, so
                        // the cause is rethrown to surface the real error; the outer catch then
                        // passes it on unchecked.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    mapped[i] = mappedChar;
                }
                chars = mapped;
            }

            char[] arr = new char[length];
            // Needs offset + length to lie within the mapped table, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(chars, offset, arr, 0, length);

            if (raw != null) {
                char[] trans = new char[length];
                cursor.position = 0;
                char prev = '\0';
                // Each output char comes from the current slice char and the previous output char,
                // starting from '\0', so every char depends on all the chars before it.
                while (cursor.position < length) {
                    int loopStep = rollingOffset + 125;
                    rollingIndex = loopStep % 128;
                    // A selector byte of 1 chooses one two-int method; any other value chooses the
                    // other.
                    if (raw[cursor.position] == 1) {
                        int index = cursor.position;
                        char current = arr[cursor.position];
                        char value;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) prev;
                            args[0] = (int) current;
                            Object obj = ResourceLoader.objectCache.get(-1075137416);
                            if (obj == null) {
                                Class<?> cls = (Class<?>) ResourceLoader.buildObject(TextUtils.indexOf("", '0', 0) + 830,
                                        (char) (55886 - (ViewConfiguration.getScrollDefaultDelay() >> 16)),
                                        19 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                byte zero = (byte) 0;
                                byte same = (byte) zero;
                                Object[] nameOut = new Object[1];
                                decodeName(zero, same, (byte) same, nameOut);
                                obj = cls.getMethod((String) nameOut[0], int.class, int.class);
                                ResourceLoader.objectCache.put(-1075137416, obj);
                            }
                            value = (Character) ((Method) obj).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        trans[index] = value;
                    } else {
                        int index = cursor.position;
                        char current = arr[cursor.position];
                        char value;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) prev;
                            args[0] = (int) current;
                            Object obj = ResourceLoader.objectCache.get(-807475251);
                            if (obj == null) {
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                obj = ((Class<?>) ResourceLoader.buildObject((globalActionKeyTimeout < 0L ? -1
                                        : globalActionKeyTimeout == 0L ? 0 : 1) + 1352,
                                        (char) KeyEvent.normalizeMetaState(0),
                                        17 - (ViewConfiguration.getScrollBarSize() >> 8)))
                                        .getMethod("", int.class, int.class);
                                ResourceLoader.objectCache.put(-807475251, obj);
                            }
                            value = (Character) ((Method) obj).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        trans[index] = value;
                    }
                    // Carries this output forward as the second argument for the next position.
                    prev = trans[cursor.position];
                    try {
                        Object[] args = new Object[2];
                        // The cursor is passed as both arguments; nothing else in this loop
                        // changes cursor.position, so the loop moves forward only through this
                        // call.
                        args[1] = cursor;
                        args[0] = cursor;
                        Object obj = ResourceLoader.objectCache.get(1107899802);
                        if (obj == null) {
                            int classIndex = 318 - MotionEvent.axisFromString("");
                            char classKey = (char) View.MeasureSpec.getSize(0);
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class<?> cls = (Class<?>) ResourceLoader.buildObject(classIndex, classKey,
                                    28 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                            byte zero = (byte) 0;
                            Object[] nameOut = new Object[1];
                            decodeName(zero, (byte) (zero | 8), zero, nameOut);
                            obj = cls.getMethod((String) nameOut[0], Object.class, Object.class);
                            ResourceLoader.objectCache.put(1107899802, obj);
                        }
                        ((Method) obj).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                int endStep = rollingOffset + 59;
                rollingIndex = endStep % 128;
                arr = trans;
            }

            // Rotates left by swapCount, which must not exceed length. For "abcde" with swapCount
            // 2, shift is 3: "ab" lands at indexes 3 and 4 and "cde" at 0 to 2, giving "cdeab".
            if (swapCount > 0) {
                int swapStep = rollingOffset + 81;
                rollingIndex = swapStep % 128;
                char[] orig = Arrays.copyOf(arr, length);
                int shift = length - swapCount;
                System.arraycopy(orig, 0, arr, shift, swapCount);
                System.arraycopy(orig, swapCount, arr, 0, shift);
            }

            // Fills rev from the end of arr backwards, so the slice comes out in reverse order.
            if (isName) {
                int revStep = rollingOffset + 77;
                rollingIndex = revStep % 128;
                char[] rev = new char[length];
                for (cursor.position = revStep % 2 != 0 ? 1 : 0; cursor.position < length; cursor.position++) {
                    rev[cursor.position] = arr[length - cursor.position - 1];
                }
                arr = rev;
            }

            // Subtracts params[2] from each char; the cast to char wraps modulo 65536, so a result
            // below zero wraps to the top of the range.
            if (xorBase > 0) {
                cursor.position = 0;
                while (cursor.position < length) {
                    int subStep = rollingIndex + 59;
                    rollingOffset = subStep % 128;
                    arr[cursor.position] = (char) (arr[cursor.position] - params[2]);
                    if (subStep % 2 != 0) {
                        cursor.position = cursor.position + 1;
                    } else {
                        cursor.position = cursor.position % 0;
                    }
                }
            }

            result[0] = new String(arr);
        } catch (Throwable thrown) {
            // Lets checked exceptions from reflection leave this method without a throws clause.
            throw rethrowUnchecked(thrown);
        }
    }

    static void initCharTable() {
        charTable = new char[]{};
    }

    /**
     * Builds a name of lengthFactor * 4 + 1 bytes. The first byte is base + 102, and each later
     * byte is the previous one minus the next key byte, reading from index offsetFactor * 3 + 4.
     * With lengthFactor 1 the name has 5 bytes and four key bytes are read.
     */
    private static void decodeName(byte lengthFactor, int base, byte offsetFactor, Object[] nameOut) {
        byte[] key = keyBytes;
        int keyIndex = offsetFactor * 3 + 4;
        int nameLen = lengthFactor * 4 + 1;
        int current = base + 102;
        byte[] bytes = new byte[nameLen];
        int j = -1;
        int last = nameLen - 1;
        // Without a key, the start value becomes last minus keyIndex instead of base + 102.
        if (key == null) {
            current = last + -keyIndex;
            keyIndex++;
            j = -1;
        }
        while (true) {
            j++;
            bytes[j] = (byte) current;
            if (j == last) {
                // This String constructor uses 0 as the high byte, so each byte maps to the char
                // given by its low 8 bits.
                nameOut[0] = new String(bytes, 0);
                return;
            }
            byte delta = key[keyIndex];
            keyIndex++;
            current += -delta;
        }
    }

    static void initKeys() {
        keyBytes = new byte[]{};
        keyBase = 113;
    }

    /**
     * The cast to the type parameter T is unchecked, so any Throwable is thrown as is without
     * being declared. The RuntimeException return type lets callers write throw
     * rethrowUnchecked(...) to end a path.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
