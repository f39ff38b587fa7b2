/*
 * Starts and stops a subclass of OrigoLocationService. start first invokes a reflectively loaded
 * static helper with the context, this class and true. It then builds an Intent that carries the
 * notification and a true flag under two keys produced by decodeString. On API 26 and above it
 * launches that Intent as a foreground service, and below that as a plain service. decodeString
 * looks up its per-character helper methods through ResourceLoader.loadClass and keeps them in
 * ResourceLoader.methodCache, and decodeName supplies one method name from the static nameBytes
 * table. stop, start, onBind and decodeString all advance the shared static counters modulo 128.
 */
package com.selbevia.origo.ip;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.selbevia.origo.api.sds.internal.ResourceDecryptor;
import com.runtime.text.CharCursor;
import com.runtime.text.loader.ResourceLoader;

import java.lang.reflect.Method;

public final class OrigoIpService extends OrigoLocationService {
    /**
     * decodeName reads nameBytes as a table of byte deltas; initNameTable sets this field and
     * nameSeed.
     */
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    private static int decodeCounter;
    private static int decodeStep;
    private static int callCounter;
    private static int callStep;
    /**
     * decodeString passes decodeKey as the second int argument to its per-character transform.
     */
    private static int decodeKey;

    static {
        // This runs when the class loads, so nameBytes is set before any decodeName call can read
        // it.
        initNameTable();
        decodeCounter = 0;
        decodeStep = 1;
        callCounter = 0;
        callStep = 1;
        decodeKey = 936413054;
    }

    /**
     * The real work is delegating to OrigoLocationService.stop(context); the arithmetic around it
     * only advances callStep and callCounter, and the % 128 keeps each in 0..127.
     */
    public static void stop(Context context) {
        int step = callCounter + 19;
        callStep = step % 128;
        int parity = step % 2;
        OrigoLocationService.stop(context);
        int next = callStep + 81;
        callCounter = next % 128;
        if ((next % 2 != 0 ? 79 : 58) == 58) {
            return;
        }
        ((Object) null).hashCode();
        throw null;
    }

    public static void start(Context context, Notification notification) {
        // The outer try sends every Throwable, checked ones included, through rethrow, so start
        // needs no throws clause.
        try {
            try {
                Object[] args = new Object[3];
                args[2] = true;
                args[1] = OrigoIpService.class;
                args[0] = context;
                // The Method is kept in ResourceDecryptor.methodCache under a fixed key, so later
                // calls skip loadClass and getMethod; invoking it with a null receiver requires it
                // to be static.
                Object method = ResourceDecryptor.methodCache.get(695738632);
                if (method == null) {
                    method = ((Class) ResourceDecryptor.loadClass(37
                            - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                            (char) (56963 - (ViewConfiguration.getPressedStateDuration() >> 16)),
                            TextUtils.indexOf("", '0', 0, 0) + 24))
                            .getMethod("", Context.class, Class.class, boolean.class);
                    ResourceDecryptor.methodCache.put(695738632, method);
                }
                ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                // Method.invoke wraps an exception thrown by the target in
                // InvocationTargetException; rethrowing getCause surfaces the target's own
                // exception, and a throwable with no cause propagates as it is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Intent intent = new Intent(context, OrigoIpService.class);
            int notificationKeyLength = TextUtils.lastIndexOf("", '0', 0, 0) + 23;
            int notificationKeyRotation = 8 - KeyEvent.getDeadChar(0, 0);
            int notificationKeyOffset = KeyEvent.getDeadChar(0, 0) + 299;
            Object[] notificationKey = new Object[1];
            // decodeString returns nothing and writes the decoded key into notificationKey[0], so
            // the one-element array serves as an out parameter.
            decodeString(notificationKeyLength, true, notificationKeyRotation, notificationKeyOffset,
                    "",
                    notificationKey);
            // The Notification goes into the Intent as a Parcelable extra under the first decoded
            // key.
            intent.putExtra(((String) notificationKey[0]).intern(), notification);
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            int flagKeyLength = 13 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
            int flagKeyRotation = 4 - ExpandableListView.getPackedPositionGroup(0L);
            float minVolume = AudioTrack.getMinVolume();
            int flagKeyOffset = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 299;
            Object[] flagKey = new Object[1];
            decodeString(flagKeyLength, true, flagKeyRotation, flagKeyOffset, "", flagKey);
            intent.putExtra(((String) flagKey[0]).intern(), true);
            // This branch runs only when SDK_INT is below 26, because
            // Context.startForegroundService exists only from API 26.
            if ((Build.VERSION.SDK_INT >= 26 ? 94 : 90) != 94) {
                context.startService(intent);
                int step = callCounter + 65;
                callStep = step % 128;
                if ((step % 2 == 0 ? 95 : 7) != 95) {
                    return;
                }
                ((Object) null).hashCode();
                throw null;
            }
            // From API 26, Android requires a service started this way to call startForeground
            // shortly after it starts.
            context.startForegroundService(intent);
            int step = callStep + 63;
            callCounter = step % 128;
            int parity = step % 2;
        } catch (Throwable e) {
            // rethrow rethrows e unchanged; writing throw here only tells the compiler this path
            // ends.
            throw rethrow(e);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Only null is ever returned, so clients can't bind to this service; the counter steps
        // match those in stop.
        int step = callCounter + 101;
        int next = step % 128;
        callStep = next;
        if ((step % 2 == 0 ? 38 : 59) != 38) {
            next += 11;
            callCounter = next % 128;
            if ((next % 2 != 0 ? 64 : 3) == 3) {
                return null;
            }
            throw null;
        }
        ((Object) null).hashCode();
        throw null;
    }

    /**
     * Decodes an obfuscated string and stores it in out[0].
     */
    private static void decodeString(int length, boolean reverse, int rotation, int offset, String encoded, Object[] out) {
        try {
            int step = decodeStep + 95;
            int next = step % 128;
            decodeCounter = next;
            int parity = step % 2;
            Object chars;
            // A null encoded stays null; if length is above zero, the first source read then
            // throws NullPointerException, which passes through unchanged.
            if (encoded != null) {
                next += 113;
                decodeStep = next % 128;
                int nextParity = next % 2;
                chars = encoded.toCharArray();
            } else {
                chars = encoded;
            }
            char[] source = (char[]) chars;
            CharCursor cursor = new CharCursor();
            char[] result = new char[length];
            cursor.index = 0;
            // The loop body never changes cursor.index itself, so the loop only moves forward
            // through the second reflective call, which receives the cursor.
            while (cursor.index < length) {
                int loopStep = decodeStep + 37;
                decodeCounter = loopStep % 128;
                int loopParity = loopStep % 2;
                cursor.current = source[cursor.index];
                // The cast to char keeps only the low 16 bits, so offset plus char wraps past
                // 65535; with offset 3, for example, 'A' (65) becomes 68 before the transform
                // replaces it.
                result[cursor.index] = (char) (offset + cursor.current);
                int position = cursor.index;
                char shifted = result[position];
                int key = OrigoIpService.decodeKey;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) shifted;
                    Object method = ResourceLoader.methodCache.get(-1251303812);
                    if (method == null) {
                        Class loaded = (Class) ResourceLoader.loadClass(904 - (ViewConfiguration.getTouchSlop() >> 8),
                                (char) (46881 - ExpandableListView.getPackedPositionGroup(0L)),
                                19 - TextUtils.indexOf("", ""));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] methodName = new Object[1];
                        // The transform's method name is built by decodeName rather than written
                        // as a literal, and it is resolved only when the cache has no entry.
                        decodeName(zero, zeroCopy, (byte) zeroCopy, methodName);
                        method = loaded.getMethod((String) methodName[0], int.class, int.class);
                        ResourceLoader.methodCache.put(-1251303812, method);
                    }
                    // The target must return a boxed Character; any other return type makes this
                    // cast throw ClassCastException.
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                result[position] = charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = cursor;
                    args[0] = cursor;
                    // The reversal loop below uses this same cache key, so whichever lookup runs
                    // first fills the entry and both loops then share that Method.
                    Object method = ResourceLoader.methodCache.get(98197959);
                    if (method == null) {
                        method = ((Class) ResourceLoader.loadClass(16 - TextUtils.lastIndexOf("", '0'),
                                (char) (-16732893 - Color.rgb(0, 0, 0)),
                                (ViewConfiguration.getLongPressTimeout() >> 16) + 17))
                                .getMethod("", Object.class, Object.class);
                        ResourceLoader.methodCache.put(98197959, method);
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
            // This rotates result left by rotation places: with length 5 and "abcde", rotation 2
            // copies "ab" to positions 3..4 and "cde" to 0..2, giving "cdeab". rotation must not
            // exceed length, or arraycopy throws.
            if (rotation > 0) {
                int rotationStep = decodeCounter + 117;
                decodeStep = rotationStep % 128;
                int rotationParity = rotationStep % 2;
                cursor.rotation = rotation;
                // The copy is needed because source and destination are the same array, so copying
                // in place would overwrite characters before they are moved.
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                System.arraycopy(copy, 0, result, length - cursor.rotation, cursor.rotation);
                System.arraycopy(copy, cursor.rotation, result, 0, length - cursor.rotation);
            }
            // This is true only when reverse is set; "cdeab" then becomes "baedc".
            if ((reverse ? 82 : 32) != 32) {
                char[] reversed = new char[length];
                cursor.index = 0;
                while ((cursor.index < length ? 0 : 1) != 1) {
                    reversed[cursor.index] = result[length - cursor.index - 1];
                    try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Object method = ResourceLoader.methodCache.get(98197959);
                        if (method == null) {
                            int classLength = 17 - View.MeasureSpec.getMode(0);
                            float minVolume = AudioTrack.getMinVolume();
                            method = ((Class) ResourceLoader.loadClass(classLength,
                                    (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 44323),
                                    (ViewConfiguration.getJumpTapTimeout() >> 16) + 17))
                                    .getMethod("", Object.class, Object.class);
                            ResourceLoader.methodCache.put(98197959, method);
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
                result = reversed;
            }
            // Both the rotation and the reversal have already been applied to result before it
            // becomes the string.
            out[0] = new String(result);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Calling this again replaces the table that later decodeName calls read.
     */
    static void initNameTable() {
        nameBytes = new byte[]{};
        nameSeed = 163;
    }

    /**
     * Builds a name from the byte table and stores it in out[0].
     */
    private static void decodeName(int start, byte count, int base, Object[] out) {
        // start picks the table offset (4*start+4), count sets the output length (3*count+1), and
        // base sets the first byte (2*base+120). For example, start 1, count 1 and base 2 give
        // index 8, four bytes and a first value of 124, and each later byte adds table[8],
        // table[9] and table[10] in turn.
        int index = start * 4 + 4;
        int size = count * 3 + 1;
        byte[] table = nameBytes;
        int value = base * 2 + 120;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int position;
        if (table == null) {
            position = 0;
            value = index++ + last;
        } else {
            position = 0;
        }
        while (true) {
            // The cast keeps the low 8 bits, so the running sum wraps modulo 256.
            bytes[position] = (byte) value;
            if (position == last) {
                // The String(byte[], int) constructor puts hibyte 0 in each char's high byte, so
                // each byte maps to a char in 0..255.
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            byte delta = table[index];
            index++;
            value += delta;
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the original
        // throwable propagates whether it is checked or not; the RuntimeException return type
        // exists only so callers can write throw rethrow(e).
        throw (T) thrown;
    }
}
