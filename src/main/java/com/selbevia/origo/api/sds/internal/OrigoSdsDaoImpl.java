/*
 * Implements the SdsStorage contract on a Room database. The constructor builds one
 * EntityInsertionAdapter and two SharedSQLiteStatement objects, and each public method hands a
 * Callable to CoroutinesRoom.execute, which runs it on Room's executor and resumes the given
 * Continuation. The three write methods (saveEntities, updateEntries, removeKey) wrap their
 * statement in an explicit begin, setTransactionSuccessful and end sequence. The two list methods
 * acquire a RoomSQLiteQuery, bind its arguments and read the rows into a list of strings. No SQL
 * text is a literal: each one is rebuilt on first use by a decoding routine that calls static
 * helper methods found through ResourceLoader and cached in its methodCache.
 */
package com.selbevia.origo.api.sds.internal;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.CancellationSignal;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.guard.runtime.BlockCipher;
import com.guard.runtime.CharPairDecoder;
import com.guard.runtime.CharTransform;
import com.guard.runtime.CounterHolder;
import com.guard.runtime.reflect.ResourceLoader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for SdsStorage. Every statement object is created from the RoomDatabase passed to the
 * constructor, so an instance only works against that database.
 */
public final class OrigoSdsDaoImpl implements SdsStorage {
    /**
     * Table of byte deltas that decodeMethodName adds up into method names; initNameBytes assigns
     * it from the static initializer.
     */
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    /**
     * Step counters shared by every call to the class; each assignment reduces its value with %
     * 128, so after an update each stays within 0 to 127.
     */
    private static int cipherStep;
    private static int cipherPhase;
    private static int flowCounter;
    private static int flowState;
    /**
     * Shared character table that decodeQuery reads at queryChars[offset + i]; listEntries and
     * listKeys each ask for their own offset and length within it.
     */
    private static char[] queryChars;
    /**
     * Passed unchanged to the per-character combining helper in decodeQuery for every position.
     */
    private static long queryKey;
    /**
     * Package-visible so the anonymous Callables, which reach this DAO through their captured dao
     * reference, can begin and end transactions on it.
     */
    final RoomDatabase database;
    /**
     * Used only by saveEntities. Room compiles its INSERT text from createQuery and calls bind
     * once for each entity.
     */
    final EntityInsertionAdapter<OrigoSdsEntity> insertionAdapter;
    /**
     * Shared compiled UPDATE statement. Acquire and release calls must be paired so Room can hand
     * it out again.
     */
    final SharedSQLiteStatement updateStatement;
    /**
     * Shared compiled DELETE statement, used by removeKey with the same acquire and release
     * pairing as updateStatement.
     */
    final SharedSQLiteStatement deleteStatement;

    static {
        // nameBytes must be set before any name decoding runs; doing it first in the static block
        // guarantees this as soon as the class loads.
        initNameBytes();
        cipherStep = 0;
        cipherPhase = 1;
        flowCounter = 0;
        flowState = 1;
        queryChars = new char[]{};
        queryKey = 5800538562479444468L;
    }

    /**
     * Builds all statement objects eagerly. Each anonymous class gets its own static decoding
     * state, so the three query texts are decoded independently of each other.
     */
    public OrigoSdsDaoImpl(RoomDatabase database) {
        this.database = database;
        OrigoSdsDaoImpl dao = this;
        // Room's insertion adapter: insert acquires one statement, calls bind for each entity and
        // executes it, then releases the statement.
        insertionAdapter = new EntityInsertionAdapter(database) {
            private static byte[] nameBytes = null;
            private static int nameSeed = 0;
            private static int cipherStep;
            private static int cipherPhase;
            private static int counterA;
            private static int counterB;
            // Round keys in encoded form; decryptQuery passes every entry through a helper before
            // using it.
            private static int[] keyTable;

            static {
                initNameBytes();
                cipherStep = 0;
                cipherPhase = 1;
                counterA = 0;
                counterB = 1;
                keyTable = new int[]{};
            }

            @Override
            protected final void bind(SupportSQLiteStatement statement, Object item) {
                int step = counterB + 15;
                counterA = step % 128;
                int parity = step % 2;
                // Room's untyped adapter passes the entity as Object; the cast means anything
                // other than an OrigoSdsEntity given to insert fails here with ClassCastException.
                bindEntity(statement, (OrigoSdsEntity) item);
                int nextStep = counterB + 109;
                counterA = nextStep % 128;
                if ((nextStep % 2 != 0 ? 82 : 25) != 82) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable error) {
                    throw error;
                }
            }

            @Override
            protected final String createQuery() {
                int step = counterA + 73;
                counterB = step % 128;
                int parity = step % 2;
                int[] encoded = {};
                // length caps how many decoded characters become the SQL text; decryptQuery builds
                // a String of exactly this many chars from the start of its output buffer.
                int length = ExpandableListView.getPackedPositionType(0L) + 83;
                Object[] result = new Object[1];
                decryptQuery(encoded, length, result);
                // intern returns the canonical instance, so repeated createQuery calls yield the
                // same String object for equal texts.
                String query = ((String) result[0]).intern();
                int nextStep = counterA + 85;
                counterB = nextStep % 128;
                int nextParity = nextStep % 2;
                return query;
            }

            // Writes the entity's id, key and value into the statement's placeholders. On the
            // first branch they go to positions 1, 2 and 3 in that order, and the value position
            // is left in lastIndex.
            private static void bindEntity(SupportSQLiteStatement statement, OrigoSdsEntity entity) {
                int step = counterA + 107;
                counterB = step % 128;
                int lastIndex;
                if ((step % 2 == 0 ? 67 : 64) != 67) {
                    statement.bindLong(1, entity.getId());
                    statement.bindString(2, entity.getKey());
                    lastIndex = 3;
                } else {
                    statement.bindLong(0, entity.getId());
                    statement.bindString(2, entity.getKey());
                    lastIndex = 5;
                }
                // The value is bound last, at the position the branch above stored in lastIndex.
                statement.bindString(lastIndex, entity.getValue());
            }

            // Decodes the statement text with the block cipher and the reflectively loaded helpers.
            private static void decryptQuery(int[] encoded, int length, Object[] result) {
                // Works on the encoded ints two at a time. Each int yields two 16-bit chars, each
                // pair of ints forms one block split into left and right halves, and each block,
                // once decoded, writes four chars to output.
                try {
                    BlockCipher cipher = new BlockCipher();
                    char[] block = new char[4];
                    // Holds two chars per encoded int, so 6 ints give a 12-char buffer. The final
                    // String keeps only its first length chars, so length must not exceed
                    // encoded.length * 2.
                    char[] output = new char[encoded.length * 2];
                    int[] keys = keyTable;
                    // First pass: each keyTable entry goes through the cached int-to-int helper.
                    // Only the length of this decoded copy is used afterwards, to size roundKeys.
                    if (keys != null) {
                        int tableSize = keys.length;
                        int[] decodedKeys = new int[tableSize];
                        int step = cipherPhase + 81;
                        cipherStep = step % 128;
                        int parity = step % 2;
                        for (int k = 0; (k < tableSize ? 1 : 0) != 0; k++) {
                            int loopStep = cipherPhase + 119;
                            cipherStep = loopStep % 128;
                            int loopParity = loopStep % 2;
                            int key = keys[k];
                            int decodedKey;
                            try {
                                Object[] args = {key};
                                // The Method is resolved once and stored in
                                // ResourceLoader.methodCache under this key; later entries, later
                                // calls and the second pass below all reuse the cached object.
                                Object method = ResourceLoader.methodCache.get(-912037765);
                                if (method == null) {
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    // On a cache miss the class comes from
                                    // ResourceLoader.loadClass and the method name from
                                    // decodeName, and getMethod then looks up a public method
                                    // taking one int.
                                    Class loaded = (Class) ResourceLoader.loadClass((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)
                                            + 1198, (char) (-1 - ImageFormat.getBitsPerPixel(0)),
                                            TextUtils.getCapsMode("", 0, 0) + 20);
                                    byte zero = (byte) 0;
                                    byte sameZero = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeName(zero, sameZero, (byte) sameZero, name);
                                    method = loaded.getMethod((String) name[0], int.class);
                                    ResourceLoader.methodCache.put(-912037765, method);
                                }
                                // The helper is static, so invoke gets a null receiver; its boxed
                                // Integer result is unboxed into decodedKey.
                                decodedKey = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                // Reflection wraps an exception thrown inside the helper, for
                                // example in InvocationTargetException. Rethrowing getCause
                                // surfaces the helper's own error; the wrapper itself is thrown
                                // only when it has no cause.
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            decodedKeys[k] = decodedKey;
                        }
                        keys = decodedKeys;
                    }
                    // If keyTable is null, keys is still null here and reading its length throws
                    // NullPointerException before any block is decoded.
                    int keyCount = keys.length;
                    int[] roundKeys = new int[keyCount];
                    // Second pass decodes keyTable again into decodedSource, and this is the copy
                    // that fills roundKeys.
                    int[] sourceKeys = keyTable;
                    if ((sourceKeys != null ? 46 : 44) == 46) {
                        int step = cipherStep + 7;
                        cipherPhase = step % 128;
                        int parity = step % 2;
                        int sourceCount = sourceKeys.length;
                        int[] decodedSource = new int[sourceCount];
                        for (int k = 0; k < sourceCount; k++) {
                            int key = sourceKeys[k];
                            int decodedKey;
                            try {
                                Object[] args = {key};
                                Object method = ResourceLoader.methodCache.get(-912037765);
                                if (method == null) {
                                    Class loaded = (Class) ResourceLoader.loadClass(Gravity.getAbsoluteGravity(0, 0) + 1199,
                                            (char) (-1 - ImageFormat.getBitsPerPixel(0)), Color.red(0) + 20);
                                    byte zero = (byte) 0;
                                    byte sameZero = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeName(zero, sameZero, (byte) sameZero, name);
                                    method = loaded.getMethod((String) name[0], int.class);
                                    ResourceLoader.methodCache.put(-912037765, method);
                                }
                                decodedKey = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            decodedSource[k] = decodedKey;
                        }
                        int endStep = cipherPhase + 53;
                        cipherStep = endStep % 128;
                        int endParity = endStep % 2;
                        sourceKeys = decodedSource;
                    }
                    // Copies keyCount entries. Both passes decode the same table, so the two
                    // arrays have the same length and the copy fits exactly.
                    System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount);
                    // cipher.index counts the encoded ints consumed so far. It lives in the
                    // BlockCipher object handed to the helper after each block, and that helper
                    // call is what moves it forward.
                    cipher.index = 0;
                    while (true) {
                        // Loop exit: once index reaches encoded.length, the first length chars of
                        // output become the result.
                        if ((cipher.index < encoded.length ? 0 : 1) != 0) {
                            result[0] = new String(output, 0, length);
                            return;
                        }
                        // Each int packs two chars, the high 16 bits and the low 16 bits, so
                        // encoded[i] = 0x00410042 would give the chars 0x0041 and 0x0042.
                        block[0] = (char) (encoded[cipher.index] >> 16);
                        block[1] = (char) encoded[cipher.index];
                        block[2] = (char) (encoded[cipher.index + 1] >> 16);
                        block[3] = (char) encoded[cipher.index + 1];
                        // Rebuilds the same two 32-bit halves from the chars. block[1] and
                        // block[3] are unsigned chars, so adding them does not sign-extend into
                        // the upper half.
                        cipher.left = (block[0] << 16) + block[1];
                        cipher.right = (block[2] << 16) + block[3];
                        // reverseKeys is called once before the rounds and once after the final
                        // step, so each block's rounds are bracketed by a matching pair of calls
                        // on the same roundKeys array.
                        BlockCipher.reverseKeys(roundKeys);
                        int roundIndex = 0;
                        while (true) {
                            // After 16 rounds the halves are swapped back and XORed with
                            // roundKeys[16] and roundKeys[17], so the key table needs at least 18
                            // entries.
                            if ((roundIndex < 16 ? 0 : 1) != 0) {
                                int swap = cipher.left;
                                cipher.left = cipher.right;
                                cipher.right = swap;
                                cipher.right ^= roundKeys[16];
                                cipher.left ^= roundKeys[17];
                                int finalLeft = cipher.left;
                                int finalRight = cipher.right;
                                block[0] = (char) (cipher.left >>> 16);
                                block[1] = (char) cipher.left;
                                block[2] = (char) (cipher.right >>> 16);
                                block[3] = (char) cipher.right;
                                BlockCipher.reverseKeys(roundKeys);
                                // The block is written to slots index*2 through index*2+3, the
                                // four chars belonging to the two ints it was read from.
                                output[cipher.index * 2] = block[0];
                                output[cipher.index * 2 + 1] = block[1];
                                output[cipher.index * 2 + 2] = block[2];
                                output[cipher.index * 2 + 3] = block[3];
                                try {
                                    // Within the block loop, this helper call is the only step
                                    // that can change cipher.index, so the outer loop depends on
                                    // it to reach the next block and end.
                                    Object[] args = new Object[2];
                                    args[1] = cipher;
                                    args[0] = cipher;
                                    Object method = ResourceLoader.methodCache.get(-1411366379);
                                    if (method == null) {
                                        Class loaded = (Class) ResourceLoader.loadClass(848 - Drawable.resolveOpacity(0, 0),
                                                (char) (KeyEvent.normalizeMetaState(0) + 63478),
                                                18 - ExpandableListView.getPackedPositionType(0L));
                                        byte zero = (byte) 0;
                                        byte sameZero = (byte) zero;
                                        Object[] name = new Object[1];
                                        decodeName(zero, sameZero, (byte) (sameZero + 1), name);
                                        method = loaded.getMethod((String) name[0], Object.class, Object.class);
                                        ResourceLoader.methodCache.put(-1411366379, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    // break leaves only the round loop; the outer loop then checks
                                    // index again before starting the next block.
                                    break;
                                } catch (Throwable error) {
                                    Throwable cause = error.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw error;
                                }
                            }
                            // One round: XOR the left half with this round's key, pass it through
                            // BlockCipher.round, combine the result through the cached
                            // four-argument helper, then move right into left and put the helper's
                            // output on the right.
                            cipher.left ^= roundKeys[roundIndex];
                            int mixed = BlockCipher.round(cipher.left);
                            int next;
                            try {
                                Object[] args = new Object[4];
                                args[3] = cipher;
                                args[2] = cipher;
                                args[1] = mixed;
                                args[0] = cipher;
                                Object method = ResourceLoader.methodCache.get(-290645099);
                                if (method == null) {
                                    int classIndex = 1271 - Drawable.resolveOpacity(0, 0);
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    method = ((Class) ResourceLoader.loadClass(classIndex,
                                            (char) ((degrees > 0.0 ? 1
                                            : degrees == 0.0 ? 0 : -1) + 52673),
                                            17 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)))
                                            .getMethod("", Object.class, int.class, Object.class, Object.class);
                                    ResourceLoader.methodCache.put(-290645099, method);
                                }
                                next = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            cipher.left = cipher.right;
                            cipher.right = next;
                            roundIndex++;
                        }
                    }
                } catch (Throwable undeclared) {
                    // Any exception from reflection or a helper leaves through sneakyThrow
                    // unchanged, so createQuery needs no throws clause.
                    throw sneakyThrow(undeclared);
                }
            }

            // Builds a name one byte at a time. The first byte is 66 - base, and each later byte
            // subtracts the next nameBytes delta from the one before, reading from offset*4+4
            // onwards. size is 1 - lengthSeed*4, so lengthSeed -1 gives 5 bytes.
            private static void decodeName(short offset, short lengthSeed, int base, Object[] result) {
                byte[] bytes = nameBytes;
                int position = offset * 4 + 4;
                int value = 66 - base;
                int size = 1 - lengthSeed * 4;
                byte[] out = new byte[size];
                int last = size - 1;
                decode: {
                    int delta;
                    int index;
                    if (bytes == null) {
                        delta = last;
                        index = 0;
                        value = position;
                    } else {
                        int current = 0;
                        out[current] = (byte) value;
                        index = current + 1;
                        if (current == last) {
                            break decode;
                        }
                        delta = bytes[position];
                    }
                    while (true) {
                        position++;
                        int current = index;
                        value += -delta;
                        out[current] = (byte) value;
                        index = current + 1;
                        if (current == last) {
                            break;
                        }
                        delta = bytes[position];
                    }
                }
                // new String(bytes, 0) uses a high byte of 0 for every char, so each byte b
                // becomes the char with code b & 0xFF.
                result[0] = new String(out, 0);
            }

            // Runs from this class's static block, before any call to decodeName here can read
            // nameBytes.
            static void initNameBytes() {
                nameBytes = new byte[]{};
                nameSeed = 178;
            }
        };
        final OrigoSdsDaoImpl updateOwner = dao;
        // Shared UPDATE statement. Room compiles the text from createQuery once and reuses it
        // across acquire and release cycles.
        updateStatement = new SharedSQLiteStatement(database) {
            private static byte[] nameBytes = null;
            private static int nameSeed = 0;
            private static int cipherStep;
            private static int cipherPhase;
            private static int counterA;
            private static int counterB;
            // Stored key that decryptQuery XORs with a fixed mask before handing it to
            // CharTransform.expand, and also passes raw to the per-char helper.
            private static long cipherKey;

            static {
                initNameBytes();
                cipherStep = 0;
                cipherPhase = 1;
                counterA = 0;
                counterB = 1;
                cipherKey = -3014771740641039935L;
            }

            @Override
            public final String createQuery() {
                int step = counterA + 19;
                counterB = step % 128;
                int parity = step % 2;
                int one = 1;
                Object decoded;
                if ((parity == 0 ? 0 : 1) != 0) {
                    ViewConfiguration.getTapTimeout();
                    int offset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1;
                    Object[] result = new Object[1];
                    decryptQuery("",
                            offset, result);
                    decoded = result[0];
                } else {
                    ViewConfiguration.getTapTimeout();
                    int offset = 0 >> (ViewConfiguration.getScrollBarFadeDuration() << 110);
                    Object[] result = new Object[1];
                    decryptQuery("",
                            offset, result);
                    decoded = result[0];
                }
                // intern returns the canonical copy of the decoded text.
                String query = ((String) decoded).intern();
                int nextStep = counterA + 69;
                counterB = nextStep % 128;
                if ((nextStep % 2 != 0 ? 0 : one) != 0) {
                    try {
                        int trap = 98 / 0;
                        return query;
                    } catch (Throwable error) {
                        throw error;
                    }
                }
                return query;
            }

            // Decodes the statement text character by character through the reflectively loaded helpers.
            private static void decryptQuery(String encoded, int offset, Object[] result) {
                try {
                    // Only the odd-step branch produces a result, and it returns from inside its
                    // own loop.
                    int step = cipherStep + 77;
                    cipherPhase = step % 128;
                    if (step % 2 != 0) {
                        Object source;
                        // A null input skips toCharArray and is passed on as null.
                        if ((encoded != null ? 7 : 28) != 28) {
                            source = encoded.toCharArray();
                            int nextStep = cipherStep + 113;
                            cipherPhase = nextStep % 128;
                            int parity = nextStep % 2;
                        } else {
                            source = encoded;
                        }
                        char[] chars = (char[]) source;
                        CharTransform transform = new CharTransform();
                        // expand receives the stored key XORed with a fixed mask, the input chars
                        // and the offset. The code below treats the first four chars of its result
                        // as a header and the rest as the payload.
                        char[] expanded = CharTransform.expand(cipherKey ^ 0xc4484fd203232644L, chars, offset);
                        // The payload starts at index 4. A 10-char expanded array therefore yields
                        // a 6-char string taken from positions 4 through 9.
                        transform.index = 4;
                        while (true) {
                            if ((transform.index < expanded.length ? 42 : 18) != 42) {
                                result[0] = new String(expanded, 4, expanded.length - 4);
                                return;
                            }
                            transform.offset = transform.index - 4;
                            int position = transform.index;
                            // Each payload char is XORed with one of the four header chars, picked
                            // by index % 4: position 6 uses expanded[2] and position 9 uses
                            // expanded[1]. The helper then combines this with offset = index - 4
                            // and cipherKey.
                            long mixed = expanded[transform.index] ^ expanded[transform.index % 4];
                            long shift = transform.offset;
                            long key = cipherKey;
                            char decodedChar;
                            try {
                                Object[] args = new Object[3];
                                args[2] = key;
                                args[1] = shift;
                                args[0] = mixed;
                                Object method = ResourceLoader.methodCache.get(276012118);
                                if (method == null) {
                                    Class loaded = (Class) ResourceLoader.loadClass(213 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                            (char) (Color.alpha(0) + 57913),
                                            26 - (ViewConfiguration.getLongPressTimeout() >> 16));
                                    byte zero = (byte) 0;
                                    byte sameZero = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeName(zero, sameZero, (byte) sameZero, name);
                                    method = loaded.getMethod((String) name[0], long.class, long.class, long.class);
                                    ResourceLoader.methodCache.put(276012118, method);
                                }
                                decodedChar = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            // The decoded char overwrites its own slot. Since index never drops
                            // below 4, the header chars at 0 to 3 are never rewritten and stay
                            // valid masks for later positions.
                            expanded[position] = decodedChar;
                            try {
                                Object[] args = new Object[2];
                                // Only this helper, which receives the CharTransform, can advance
                                // transform.index, so the while loop relies on it to finish.
                                args[1] = transform;
                                args[0] = transform;
                                Object method = ResourceLoader.methodCache.get(679598407);
                                if (method == null) {
                                    int classIndex = 1239 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                    float minVolume = AudioTrack.getMinVolume();
                                    method = ((Class) ResourceLoader.loadClass(classIndex,
                                            (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                            View.MeasureSpec.makeMeasureSpec(0, 0) + 17))
                                            .getMethod("", Object.class, Object.class);
                                    ResourceLoader.methodCache.put(679598407, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                        }
                    }
                    try {
                        ((Object) null).hashCode();
                        throw null;
                    } catch (Throwable error) {
                        throw error;
                    }
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }

            // Rebuilds a name from running sums. The first byte is base*4+117, and each later byte
            // adds nameBytes[position], reading from 4 - offset*3 onwards. size is lengthSeed*4+1,
            // so lengthSeed 1 gives 5 bytes and reads 4 deltas.
            private static void decodeName(int offset, short lengthSeed, int base, Object[] result) {
                int value = base * 4 + 117;
                int size = lengthSeed * 4 + 1;
                byte[] bytes = nameBytes;
                int position = 4 - offset * 3;
                byte[] out = new byte[size];
                int last = size - 1;
                int index;
                if (bytes == null) {
                    value = last + position;
                    position++;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    out[index] = (byte) value;
                    int next = index + 1;
                    if (index == last) {
                        // The deprecated String(byte[], int hibyte) constructor maps each byte to
                        // a char with high byte 0.
                        result[0] = new String(out, 0);
                        return;
                    }
                    value += bytes[position];
                    position++;
                    index = next;
                }
            }

            // Runs from the static block of this anonymous class, so nameBytes is set before its
            // decodeName can be reached.
            static void initNameBytes() {
                nameBytes = new byte[]{};
                nameSeed = 223;
            }
        };
        final OrigoSdsDaoImpl deleteOwner = dao;
        // Shared DELETE statement used by removeKey; its text comes from the
        // two-characters-at-a-time decoder below.
        deleteStatement = new SharedSQLiteStatement(database) {
            private static byte[] nameBytes = null;
            private static int nameSeed = 0;
            private static int cipherStep;
            private static int cipherPhase;
            private static int counterA;
            private static int counterB;
            // Round constants. The two masks are XORed with a long constant and cut down to 16
            // bits before being added in each round, while the two keys go to the round helper
            // unchanged.
            private static char roundMaskOne;
            private static char roundKeyTwo;
            private static char roundMaskTwo;
            private static char roundKeyOne;

            static {
                initNameBytes();
                cipherStep = 0;
                cipherPhase = 1;
                counterA = 0;
                counterB = 1;
                roundMaskOne = '\ua85b';
                roundKeyTwo = '\ud1bc';
                roundMaskTwo = '\ubb6f';
                roundKeyOne = '\u4c0f';
            }

            @Override
            public final String createQuery() {
                int step = counterB + 59;
                counterA = step % 128;
                int parity = step % 2;
                SystemClock.uptimeMillis();
                // length caps the decoded text to this many chars.
                int length = Color.argb(0, 0, 0, 0) + 41;
                Object[] result = new Object[1];
                decryptQuery("",
                        length, result);
                String query = ((String) result[0]).intern();
                int nextStep = counterA + 45;
                counterB = nextStep % 128;
                int nextParity = nextStep % 2;
                return query;
            }

            // Decodes the statement text two characters at a time in 16 rounds.
            private static void decryptQuery(String encoded, int length, Object[] result) {
                try {
                    // A null input is passed through; otherwise the text is copied into a char
                    // array that is only read, never written back.
                    Object source;
                    if (encoded != null) {
                        int step = cipherStep + 113;
                        cipherPhase = step % 128;
                        int parity = step % 2;
                        source = encoded.toCharArray();
                        int nextStep = cipherPhase + 39;
                        cipherStep = nextStep % 128;
                        int nextParity = nextStep % 2;
                    } else {
                        source = encoded;
                    }
                    char[] chars = (char[]) source;
                    CharPairDecoder decoder = new CharPairDecoder();
                    // output has the same length as the input. Only its first length chars become
                    // the result, so length must not exceed chars.length.
                    char[] output = new char[chars.length];
                    decoder.index = 0;
                    char[] pair = new char[2];
                    while (decoder.index < chars.length) {
                        int step = cipherPhase + 67;
                        cipherStep = step % 128;
                        int parity = step % 2;
                        // Reads chars[index] and chars[index + 1] together, so the input is used
                        // in pairs and index + 1 has to stay below chars.length.
                        pair[0] = chars[decoder.index];
                        pair[1] = chars[decoder.index + 1];
                        // sum restarts at 58224 for every pair and drops by 40503 each round,
                        // giving 17721 after round one and -22782 after round two in plain int
                        // arithmetic.
                        int sum = 58224;
                        int roundStep = cipherStep + 53;
                        cipherPhase = roundStep % 128;
                        int roundParity = roundStep % 2;
                        int round = 0;
                        while (round < 16) {
                            int innerStep = cipherStep + 97;
                            cipherPhase = innerStep % 128;
                            int innerParity = innerStep % 2;
                            char second = pair[1];
                            char first = pair[0];
                            // Java precedence makes this (first + sum) ^ ((first << 4) + mask),
                            // because + binds tighter than ^. The mask is the low 16 bits of
                            // roundMaskOne XOR the long constant.
                            int mixed = first + sum ^ (first << 4) + (char) (int) (roundMaskOne ^ 0x3f0ee20401723a63L);
                            int shifted = first >>> 5;
                            char keyOne = roundKeyOne;
                            char charValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyOne;
                                args[2] = shifted;
                                args[1] = mixed;
                                // The old second char and the mixed values go to the cached
                                // four-int helper, and its char result replaces pair[1].
                                args[0] = (int) second;
                                Object method = ResourceLoader.methodCache.get(-1924546331);
                                if (method == null) {
                                    long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    int classIndex = (packedChild < 0L ? -1 : packedChild == 0L ? 0 : 1)
                                            + 830;
                                    char classKey = (char) (ExpandableListView.getPackedPositionGroup(0L) + 55886);
                                    long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    Class loaded = (Class) ResourceLoader.loadClass(classIndex, classKey,
                                            (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1) + 19);
                                    byte zero = (byte) 0;
                                    byte sameZero = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeName(zero, sameZero, (byte) sameZero, name);
                                    method = loaded.getMethod((String) name[0], int.class, int.class, int.class, int.class);
                                    ResourceLoader.methodCache.put(-1924546331, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            pair[1] = charValue;
                            // The second half-step uses the pair[1] just written, so the two
                            // updates inside a round must keep this order.
                            char firstAgain = pair[0];
                            int mixedTwo = charValue + sum ^ (charValue << 4) + (char) (int) (roundMaskTwo ^ 0x3f0ee20401723a63L);
                            int shiftedTwo = charValue >>> 5;
                            char keyTwo = roundKeyTwo;
                            char charValueTwo;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyTwo;
                                args[2] = shiftedTwo;
                                args[1] = mixedTwo;
                                args[0] = (int) firstAgain;
                                Object method = ResourceLoader.methodCache.get(-1924546331);
                                if (method == null) {
                                    int classIndex = 828 - TextUtils.lastIndexOf("", '0', 0);
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Class loaded = (Class) ResourceLoader.loadClass(classIndex,
                                            (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 55885),
                                            (byte) KeyEvent.getModifierMetaStateMask() + 20);
                                    byte zero = (byte) 0;
                                    byte sameZero = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeName(zero, sameZero, (byte) sameZero, name);
                                    method = loaded.getMethod((String) name[0], int.class, int.class, int.class, int.class);
                                    ResourceLoader.methodCache.put(-1924546331, method);
                                }
                                charValueTwo = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            pair[0] = charValueTwo;
                            // Advancing sum here gives each of the 16 rounds a different value
                            // inside the mixing expressions.
                            sum -= 40503;
                            round++;
                            int endStep = cipherPhase + 85;
                            cipherStep = endStep % 128;
                            int endParity = endStep % 2;
                        }
                        // After 16 rounds the pair goes back to the same two positions it was read
                        // from.
                        output[decoder.index] = pair[0];
                        output[decoder.index + 1] = pair[1];
                        // Only the decoder helper advances decoder.index; without this call the
                        // while condition would never change.
                        try {
                            Object[] args = new Object[2];
                            args[1] = decoder;
                            args[0] = decoder;
                            Object method = ResourceLoader.methodCache.get(339271358);
                            if (method == null) {
                                int classIndex = ExpandableListView.getPackedPositionChild(0L) + 18;
                                char classKey = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 44323);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                method = ((Class) ResourceLoader.loadClass(classIndex, classKey,
                                        (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 16))
                                        .getMethod("", Object.class, Object.class);
                                ResourceLoader.methodCache.put(339271358, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        int endStep = cipherStep + 91;
                        cipherPhase = endStep % 128;
                        int endParity = endStep % 2;
                    }
                    // Any exception in the loop skips this line and leaves through sneakyThrow
                    // instead.
                    result[0] = new String(output, 0, length);
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }

            // Running-sum name decoder. size is lengthSeed*3+1, the first byte is 115 - base*3,
            // and deltas are read from 4 - offset*4 onwards, so lengthSeed 1 gives 4 bytes and
            // reads 3 deltas.
            private static void decodeName(byte lengthSeed, int base, short offset, Object[] result) {
                int size = lengthSeed * 3 + 1;
                byte[] bytes = nameBytes;
                int position = 4 - offset * 4;
                int value = 115 - base * 3;
                byte[] out = new byte[size];
                int last = size - 1;
                int index;
                if (bytes == null) {
                    value = last + position;
                    position++;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    out[index] = (byte) value;
                    if (index == last) {
                        result[0] = new String(out, 0);
                        return;
                    }
                    index++;
                    byte delta = bytes[position];
                    position++;
                    value += delta;
                }
            }

            // Runs from this class's static block before any name decoding here.
            static void initNameBytes() {
                nameBytes = new byte[]{};
                nameSeed = 36;
            }
        };
    }

    @Override
    public final Object saveEntities(OrigoSdsEntity[] entities, Continuation<? super Unit> continuation) {
        OrigoSdsDaoImpl dao = this;
        // The true flag tells CoroutinesRoom to run the Callable in a transaction context. The
        // Object returned is what the suspending caller sees: either the final result or the
        // coroutine suspension marker.
        Object result = CoroutinesRoom.execute(database, true, new Callable() {
            private static int counterA;
            private static int counterB = 1;

            @Override
            public final Object call() throws Exception {
                int step = counterB + 66 - 1;
                counterA = step % 128;
                if ((step % 2 != 0 ? 1 : 0) != 1) {
                    return insertAll();
                }
                insertAll();
                try {
                    throw null;
                } catch (Throwable error) {
                    throw error;
                }
            }

            private Unit insertAll() throws Exception {
                int state = counterA;
                int xorPart = state ^ 0x25;
                int shifted = (state & 0x25 | xorPart) << 1;
                int negated = -xorPart;
                int step = ((shifted | negated) << 1) - (shifted ^ negated);
                counterB = step % 128;
                int parity = step % 2;
                // Explicit transaction: if insert throws, setTransactionSuccessful is skipped and
                // endTransaction in the finally block rolls back. All entities in one call are
                // therefore stored together or not at all.
                dao.database.beginTransaction();
                Unit unit;
                try {
                    // insert on the array binds and executes one INSERT per entity through the
                    // adapter's reused statement.
                    dao.insertionAdapter.insert(entities);
                    dao.database.setTransactionSuccessful();
                    unit = Unit.INSTANCE;
                } finally {
                    dao.database.endTransaction();
                }
                int nextStep = counterA + 81;
                counterB = nextStep % 128;
                if ((nextStep % 2 == 0 ? 48 : 98) != 48) {
                    return unit;
                }
                try {
                    int trap = 60 / 0;
                    return unit;
                } catch (Throwable error) {
                    throw error;
                }
            }
        }, continuation);
        // Runs once the Callable has been handed to Room, whether or not the coroutine suspended.
        int step = flowState + 57;
        flowCounter = step % 128;
        int parity = step % 2;
        return result;
    }

    @Override
    public final Object updateEntries(int id, String key, Continuation<? super Unit> continuation) {
        OrigoSdsDaoImpl dao = this;
        Object result = CoroutinesRoom.execute(this.database, true, new Callable() {
            private static int counterA = 1;
            private static int counterB;

            @Override
            public final Object call() throws Exception {
                int step = counterB + 98 - 1;
                counterA = step % 128;
                int parity = step % 2;
                Unit unit = update();
                int state = counterA;
                int andPart = state & 9;
                int orPart = state ^ 9 | andPart;
                int nextStep = (andPart & orPart) + (orPart | andPart);
                counterB = nextStep % 128;
                int nextParity = nextStep % 2;
                return unit;
            }

            private Unit update() throws Exception {
                int state = counterA;
                int step = (state & 0x5c) + (state | 0x5c) - 1;
                counterB = step % 128;
                int parity = step % 2;
                // acquire hands out Room's shared compiled statement. The outer finally releases
                // it even if binding or the transaction fails, so a later acquire can reuse it.
                SupportSQLiteStatement statement = dao.updateStatement.acquire();
                // Placeholder 1 takes the key and placeholder 2 the id, the reverse of the
                // method's parameter order.
                statement.bindString(1, key);
                statement.bindLong(2, id);
                Unit unit;
                try {
                    // The transaction begins after binding but inside the try whose finally
                    // releases the statement, so a failed begin still gives the statement back.
                    dao.database.beginTransaction();
                    try {
                        // The affected-row count from executeUpdateDelete is discarded; an update
                        // that matches no rows still completes with Unit.
                        statement.executeUpdateDelete();
                        dao.database.setTransactionSuccessful();
                        unit = Unit.INSTANCE;
                    } finally {
                        dao.database.endTransaction();
                    }
                } finally {
                    dao.updateStatement.release(statement);
                }
                int after = counterB;
                int andPart = after & 0x61;
                int nextStep = ((after ^ 0x61 | andPart) << 1) - ~-((after | 0x61) & ~andPart) - 1;
                counterA = nextStep % 128;
                if ((nextStep % 2 == 0 ? 75 : 36) == 36) {
                    return unit;
                }
                try {
                    throw null;
                } catch (Throwable error) {
                    throw error;
                }
            }
        }, continuation);
        int step = flowCounter + 113;
        flowState = step % 128;
        if ((step % 2 == 0 ? 91 : 79) != 91) {
            return result;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public final Object removeKey(String key, Continuation<? super Unit> continuation) {
        OrigoSdsDaoImpl dao = this;
        Object result = CoroutinesRoom.execute(this.database, true, new Callable() {
            private static int counterA;
            private static int counterB = 1;

            @Override
            public final Object call() throws Exception {
                int state = counterB;
                int doubled = (state | 0x2b) << 1;
                int negated = -(~state & 0x2b | state & ~0x2b);
                int step = (doubled ^ negated) + ((negated & doubled) << 1);
                counterA = step % 128;
                Unit unit;
                if ((step % 2 != 0 ? 3 : 60) != 60) {
                    unit = delete();
                    try {
                        int trap = 83 / 0;
                    } catch (Throwable error) {
                        throw error;
                    }
                } else {
                    unit = delete();
                }
                int after = counterA;
                int xorPart = after ^ 0x27;
                int nextStep = ((after & 0x27 | xorPart) << 1) - ~-xorPart - 1;
                counterB = nextStep % 128;
                if ((nextStep % 2 == 0 ? 0 : 1) != 1) {
                    try {
                        int trap = 14 / 0;
                        return unit;
                    } catch (Throwable error) {
                        throw error;
                    }
                }
                return unit;
            }

            private Unit delete() throws Exception {
                int state = counterA;
                int andPart = state & 0x39;
                int step = andPart + (state ^ 0x39 | andPart);
                counterB = step % 128;
                int parity = step % 2;
                // Same pairing as in update: the statement is released in the outer finally on
                // both success and failure.
                SupportSQLiteStatement statement = dao.deleteStatement.acquire();
                // The DELETE has a single placeholder, filled with the key.
                statement.bindString(1, key);
                Unit unit;
                try {
                    dao.database.beginTransaction();
                    try {
                        // Deleting a key that matches no rows is not an error, since the row count
                        // is ignored and Unit is returned.
                        statement.executeUpdateDelete();
                        dao.database.setTransactionSuccessful();
                        unit = Unit.INSTANCE;
                    } finally {
                        dao.database.endTransaction();
                    }
                } finally {
                    dao.deleteStatement.release(statement);
                }
                int after = counterB;
                int nextStep = (after & 0x35) + (after | 0x35);
                counterA = nextStep % 128;
                if ((nextStep % 2 != 0 ? 65 : 20) != 65) {
                    return unit;
                }
                try {
                    throw null;
                } catch (Throwable error) {
                    throw error;
                }
            }
        }, continuation);
        int step = flowCounter + 45;
        flowState = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            return result;
        }
        try {
            int trap = 19 / 0;
            return result;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public final Object listEntries(int id, String key, Continuation<? super List<String>> continuation) {
        TextUtils.getCapsMode("", 0, 0);
        View.getDefaultSize(0, 0);
        Drawable.resolveOpacity(0, 0);
        char seed = (char) (26669 - ExpandableListView.getPackedPositionChild(0L));
        int offset = android.os.Process.getThreadPriority(0) + 20 >> 6;
        long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int length = (packedChild < 0L ? -1 : packedChild == 0L ? 0 : 1) + 80;
        Object[] decoded = new Object[1];
        // Decodes the SELECT text from its window of queryChars before any database work starts.
        decodeQuery(seed, offset, length, decoded);
        // Acquired with two argument slots, matching the two binds below. Only readRows releases
        // the query object, on every exit path it takes.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(((String) decoded[0]).intern(), 2);
        query.bindString(1, key);
        query.bindLong(2, id);
        // The signal goes to CoroutinesRoom.execute so cancelling the coroutine can cancel the
        // read; readRows passes null for its own cursor.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        OrigoSdsDaoImpl dao = this;
        // false: the read runs without a wrapping transaction.
        Object result = CoroutinesRoom.execute(this.database, false, signal, new Callable() {
            private static int counterA;
            private static int counterB = 1;

            @Override
            public final Object call() throws Exception {
                int state = counterA;
                int xorPart = state ^ 0x51;
                int step = ((state & 0x51 | xorPart) << 1) - xorPart;
                counterB = step % 128;
                int parity = step % 2;
                List<String> list = readRows();
                int after = counterB;
                int nextStep = (after & 0x5d) + (after | 0x5d);
                counterA = nextStep % 128;
                int nextParity = nextStep % 2;
                return list;
            }

            private List<String> readRows() throws Exception {
                try {
                    // maybeCopy is false, so rows are read straight from the returned cursor
                    // rather than from a copy.
                    Cursor cursor = DBUtil.query(dao.database, query, false, null);
                    List<String> list;
                    Throwable failure;
                    try {
                        // Sized to the row count. If getCount throws, the cursor is closed and the
                        // query released before the error goes on.
                        list = new ArrayList<>(cursor.getCount());
                    } catch (Throwable error) {
                        failure = error;
                        cursor.close();
                        query.release();
                        throw failure;
                    }
                    int state = counterB;
                    int sum = (state & 0x70) + (state | 0x70);
                    int step = ((sum | 0xffffffff) << 1) - ~sum;
                    counterA = step % 128;
                    int parity = step % 2;
                    while (true) {
                        int done;
                        try {
                            // Failures in moveToNext or getString break out of the loop with the
                            // error kept in failure, then reach the close, release and throw at
                            // the end, so both resources are freed on every exit.
                            done = cursor.moveToNext() ? 0 : 1;
                        } catch (Throwable error) {
                            failure = error;
                            break;
                        }
                        if (done != 1) {
                            int current = counterA;
                            int andPart = current & 0x41;
                            int orPart = -(-(current ^ 0x41 | andPart));
                            int rowStep = (andPart & orPart) + (orPart | andPart);
                            counterB = rowStep % 128;
                            int rowParity = rowStep % 2;
                            try {
                                // Both branches read column 0, so each row adds its first column
                                // to the list in cursor order.
                                list.add((rowParity == 0 ? 1 : 0) != 0 ? cursor.getString(0) : cursor.getString(0));
                            } catch (Throwable error) {
                                failure = error;
                                break;
                            }
                            int afterRow = counterB;
                            int andRow = afterRow & 0x39;
                            int rowNext = andRow + (afterRow ^ 0x39 | andRow);
                            counterA = rowNext % 128;
                            int rowNextParity = rowNext % 2;
                            continue;
                        }
                        // Normal end: all rows are read, resources are released and the list is
                        // returned; a query with no rows yields an empty list.
                        cursor.close();
                        query.release();
                        int endStep = counterB + 23;
                        counterA = endStep % 128;
                        int endParity = endStep % 2;
                        return list;
                    }
                    cursor.close();
                    query.release();
                    throw failure;
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }

            // Rethrows a checked throwable without declaring it.
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, continuation);
        int step = flowCounter + 115;
        flowState = step % 128;
        int parity = step % 2;
        return result;
    }

    @Override
    public final Object listKeys(String key, Continuation<? super List<String>> continuation) {
        View.MeasureSpec.makeMeasureSpec(0, 0);
        MotionEvent.axisFromString("");
        View.MeasureSpec.makeMeasureSpec(0, 0);
        char seed = (char) View.MeasureSpec.getMode(0);
        int offset = (ViewConfiguration.getScrollBarSize() >> 8) + 79;
        int length = 71 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        Object[] decoded = new Object[1];
        // Uses the same shared table as listEntries, from its own offset and length.
        decodeQuery(seed, offset, length, decoded);
        // One argument slot, filled with the key at position 1.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(((String) decoded[0]).intern(), 1);
        query.bindString(1, key);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        OrigoSdsDaoImpl dao = this;
        // A non-transactional read with a cancellation signal, the same structure as listEntries.
        Object result = CoroutinesRoom.execute(database, false, signal, new Callable() {
            private static int counterA = 1;
            private static int counterB;

            @Override
            public final Object call() throws Exception {
                int state = counterB;
                int xorPart = state ^ 0x79;
                int step = ((state & 0x79 | xorPart) << 1) - xorPart;
                counterA = step % 128;
                if ((step % 2 != 0 ? 0 : 1) == 0) {
                    return readRows();
                }
                readRows();
                try {
                    ((Object) null).hashCode();
                    throw null;
                } catch (Throwable error) {
                    throw error;
                }
            }

            private List<String> readRows() throws Exception {
                try {
                    // Cursor handling matches listEntries: every exit path below closes the cursor
                    // and releases the query exactly once.
                    Cursor cursor = DBUtil.query(dao.database, query, false, null);
                    List<String> list;
                    Throwable failure;
                    try {
                        list = new ArrayList<>(cursor.getCount());
                    } catch (Throwable error) {
                        failure = error;
                        cursor.close();
                        query.release();
                        throw failure;
                    }
                    int sum = counterA + 109 - 1;
                    int step = (sum & ~0) + (sum | 0xffffffff);
                    counterB = step % 128;
                    int parity = step % 2;
                    while (true) {
                        int hasRow;
                        try {
                            // 76 and 28 only record whether moveToNext found a row; 28 means the
                            // cursor is exhausted and the loop ends normally.
                            hasRow = cursor.moveToNext() ? 76 : 28;
                        } catch (Throwable error) {
                            failure = error;
                            break;
                        }
                        if (hasRow != 28) {
                            int current = counterB;
                            int andPart = current & 0xf;
                            int orPart = -(-(current ^ 0xf | andPart));
                            int rowStep = (andPart ^ orPart) + ((orPart & andPart) << 1);
                            counterA = rowStep % 128;
                            int rowParity = rowStep % 2;
                            try {
                                list.add((rowParity == 0 ? 1 : 0) != 1 ? cursor.getString(0) : cursor.getString(1));
                            } catch (Throwable error) {
                                failure = error;
                                break;
                            }
                            int afterRow = counterB;
                            int andRow = afterRow & 0x39;
                            int orRow = -(-(afterRow ^ 0x39 | andRow));
                            int rowNext = (andRow & orRow) + (orRow | andRow);
                            counterA = rowNext % 128;
                            int rowNextParity = rowNext % 2;
                            continue;
                        }
                        // The cursor has no more rows, so the collected list is returned after
                        // both resources are freed.
                        cursor.close();
                        query.release();
                        int endSum = counterA + 89 - 1;
                        int endStep = ~endSum + ((endSum & ~0) << 1);
                        counterB = endStep % 128;
                        int endParity = endStep % 2;
                        return list;
                    }
                    cursor.close();
                    query.release();
                    throw failure;
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }

            // Rethrows a checked throwable without declaring it.
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, continuation);
        int step = flowCounter + 95;
        flowState = step % 128;
        int parity = step % 2;
        return result;
    }

    /**
     * Reports the type converters this DAO needs from Room; the odd-step path returns an empty
     * list, meaning none.
     */
    public static List<Class<?>> getRequiredConverters() {
        int step = flowCounter + 125;
        flowState = step % 128;
        if ((step % 2 == 0 ? 0 : 1) == 1) {
            List list = Collections.emptyList();
            int nextStep = flowCounter + 49;
            flowState = nextStep % 128;
            int parity = nextStep % 2;
            return list;
        }
        Collections.emptyList();
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    // Decodes a query text from the character table through the reflectively loaded helpers.
    private static void decodeQuery(char seed, int offset, int length, Object[] result) {
        try {
            // counter.index is the loop position for both passes. Only the cached helper called at
            // the end of each iteration advances it, and index is reset to 0 between the passes.
            CounterHolder counter = new CounterHolder();
            // One long per output char. The first pass fills it and the second narrows each entry
            // to a char.
            long[] values = new long[length];
            counter.index = 0;
            while ((counter.index < length ? 1 : 0) != 0) {
                int step = cipherPhase + 59;
                cipherStep = step % 128;
                int parity = step % 2;
                int position = counter.index;
                // Reads queryChars[offset + i] for i from 0 to length - 1, so offset + length must
                // not exceed queryChars.length; offset 10 with length 5 reads entries 10 through
                // 14.
                char encodedChar = queryChars[offset + counter.index];
                long expanded;
                try {
                    Object[] args = {(int) encodedChar};
                    Object method = ResourceLoader.methodCache.get(-719734517);
                    if (method == null) {
                        Class loaded = (Class) ResourceLoader.loadClass(-16776293 - Color.rgb(0, 0, 0), (char) Color.green(0),
                                20 - View.MeasureSpec.getMode(0));
                        byte zero = (byte) 0;
                        byte sameZero = (byte) zero;
                        Object[] name = new Object[1];
                        decodeMethodName(zero, sameZero, (byte) sameZero, name);
                        method = loaded.getMethod((String) name[0], int.class);
                        ResourceLoader.methodCache.put(-719734517, method);
                    }
                    // The first helper takes the char code as an int and returns a Long, which is
                    // unboxed into expanded.
                    expanded = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                long index = counter.index;
                long key = queryKey;
                long decodedValue;
                try {
                    // The second helper combines that value with the position, queryKey and the
                    // seed char given by the caller, and its Long result is stored for this
                    // position.
                    Object[] args = new Object[4];
                    args[3] = (int) seed;
                    args[2] = key;
                    args[1] = index;
                    args[0] = expanded;
                    Object method = ResourceLoader.methodCache.get(-1040197129);
                    if (method == null) {
                        method = ((Class) ResourceLoader.loadClass(ExpandableListView.getPackedPositionType(0L),
                                (char) (13594 - (ViewConfiguration.getKeyRepeatDelay() >> 16)),
                                (ViewConfiguration.getTouchSlop() >> 8) + 17))
                                .getMethod("", long.class, long.class, long.class, int.class);
                        ResourceLoader.methodCache.put(-1040197129, method);
                    }
                    decodedValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                values[position] = decodedValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = counter;
                    args[0] = counter;
                    Object method = ResourceLoader.methodCache.get(-1536256189);
                    if (method == null) {
                        Class loaded = (Class) ResourceLoader.loadClass(1139 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                (char) (View.getDefaultSize(0, 0) + 30530), 19 - android.os.Process.getGidForName(""));
                        byte zero = (byte) 0;
                        byte one = (byte) (zero + 1);
                        Object[] name = new Object[1];
                        // decodeMethodName receives (0, 1, 0) here, so the name it builds has
                        // lengthSeed*4+1 = 5 bytes.
                        decodeMethodName(zero, one, (byte) (one - 1), name);
                        method = loaded.getMethod((String) name[0], Object.class, Object.class);
                        ResourceLoader.methodCache.put(-1536256189, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
            // Second pass: the (char) cast keeps only the low 16 bits of each stored long.
            char[] chars = new char[length];
            counter.index = 0;
            while (true) {
                if ((counter.index < length ? 0 : 1) != 0) {
                    // The String is built only after every position has been filled, then stored
                    // in result[0] for the caller.
                    String decoded = new String(chars);
                    int step = cipherStep + 77;
                    cipherPhase = step % 128;
                    int parity = step % 2;
                    result[0] = decoded;
                    return;
                }
                chars[counter.index] = (char) (int) values[counter.index];
                try {
                    Object[] args = new Object[2];
                    args[1] = counter;
                    args[0] = counter;
                    Object method = ResourceLoader.methodCache.get(-1536256189);
                    if (method == null) {
                        int classIndex = 1138 - TextUtils.lastIndexOf("", '0', 0, 0);
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class loaded = (Class) ResourceLoader.loadClass(classIndex,
                                (char) (30531 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                                19 - MotionEvent.axisFromString(""));
                        byte zero = (byte) 0;
                        byte one = (byte) (zero + 1);
                        Object[] name = new Object[1];
                        decodeMethodName(zero, one, (byte) (one - 1), name);
                        method = loaded.getMethod((String) name[0], Object.class, Object.class);
                        ResourceLoader.methodCache.put(-1536256189, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure from the table lookup or the helpers leaves through sneakyThrow, so
            // decodeQuery declares no exceptions.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Called from the outer class's static block, before decodeMethodName can read nameBytes.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 228;
    }

    /**
     * Running-sum decoder. Byte 0 is base*3+100, and each later byte adds nameBytes[position],
     * starting at offset*3+4. size is lengthSeed*4+1, so lengthSeed 1 gives 5 bytes and reads
     * deltas from positions 4 through 7.
     */
    private static void decodeMethodName(int lengthSeed, short base, short offset, Object[] result) {
        int position = offset * 3 + 4;
        int value = base * 3 + 100;
        byte[] bytes = nameBytes;
        int size = lengthSeed * 4 + 1;
        byte[] out = new byte[size];
        int index;
        if (bytes == null) {
            position++;
            index = 0;
            value = size + value;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            out[index] = (byte) value;
            // next == size means out is full, so the name is returned after exactly size bytes.
            if (next == size) {
                result[0] = new String(out, 0);
                return;
            }
            byte delta = bytes[position];
            position++;
            index = next;
            value += delta;
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the erased T throws the original throwable as-is, so checked
        // exceptions cross methods that declare none.
        throw (T) thrown;
    }
}
