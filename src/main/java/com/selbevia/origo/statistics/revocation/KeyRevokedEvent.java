/*
 * Defines the statistics event reported when a key is revoked: the constructor tags the base with
 * the KEY_REVOKED type, and getValues returns a one-entry map built for each instance. The map's
 * only key comes from buildDefaults, which feeds platform-derived arguments into decodeString.
 * decodeString resolves static helper methods through ResourceLoader's method cache, names them
 * with buildLookupName, and assembles characters from the static key fields into a StringBuilder.
 * All of this reads tables set up by initStringTable and initKeys in the static block, so class
 * initialisation must finish before the first instance exists. The counters tickA, tickB, cursorJ
 * and stateIndex are shared by all instances and rewritten on every call.
 */
package com.selbevia.origo.statistics.revocation;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.guard.runtime.DecoderState;
import com.guard.runtime.reflect.ResourceLoader;
import com.selbevia.origo.statistics.StatisticsBase;
import com.selbevia.origo.statistics.StatisticsEvent;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

/**
 * Key revocation event
 */
public final class KeyRevokedEvent extends StatisticsBase {
    /**
     * Step table for buildLookupName, where each byte is added to a running accumulator to form
     * the next character; initStringTable sets it.
     */
    private static byte[] stringTable;
    private static int stringSeed;
    private static int keyA;
    private static int keyB;
    private static byte[] keyBytes;
    private static int keySalt;
    private static short[] keyShorts;
    /**
     * Shared counters, each written as a sum modulo 128, so after any write they hold 0..127.
     */
    private static int tickA;
    private static int tickB;
    private static int cursorJ;
    private static int stateIndex;
    /**
     * Filled by buildDefaults during instance field initialisation, which runs right after the
     * super call in the constructor; Collections.singletonMap is immutable, so callers cannot
     * change it.
     */
    private final Map<String, Number> values = buildDefaults();

    static {
        // Runs first so the string table exists before initKeys and before any instance reaches
        // buildLookupName.
        initStringTable();
        tickA = 0;
        tickB = 1;
        cursorJ = 0;
        stateIndex = 1;
        initKeys();
        AudioTrack.getMaxVolume();
        android.os.Process.getThreadPriority(0);
        View.combineMeasuredStates(0, 0);
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewConfiguration.getEdgeSlop();
        // cursorJ is still 0 here, so stateIndex becomes 107 % 128 = 107.
        int next = cursorJ + 107;
        stateIndex = next % 128;
        int parity = next % 2;
    }

    /**
     * Only fixes the event type; the values map is already set by the field initialiser when the
     * body finishes.
     */
    public KeyRevokedEvent() {
        super(StatisticsEvent.EventType.KEY_REVOKED);
    }

    /**
     * Returns map of values for the event
     *
     * @return map of values
     */
    @Override
    public final Map<String, Number> getValues() {
        // The counter arithmetic only picks a branch; the else branch returns the per-instance
        // values map. For the first instance, cursorJ is 120 (set by buildDefaults), so next is
        // 159, which is odd, the condition yields 14, and the else branch runs.
        int cursor = cursorJ;
        int next = cursor + 39;
        stateIndex = next % 128;
        Map<String, Number> result;
        if ((next % 2 == 0 ? 34 : 14) != 14) {
            result = values;
            try {
                int trap = 27 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            result = values;
        }
        // cursor still holds the value read at entry, so stateIndex ends as (cursorJ + 5) % 128,
        // for example 125 when cursorJ is 120.
        cursor += 5;
        stateIndex = cursor % 128;
        int parity = cursor % 2;
        return result;
    }

    /**
     * Builds default values
     *
     * @return default values
     */
    private static Map<String, Number> buildDefaults() {
        // On the first instance cursorJ is 0, so stateIndex becomes 39, and the update below sets
        // cursorJ to (39 + 81) % 128 = 120.
        int next = cursorJ + 39;
        stateIndex = next % 128;
        int parity = next % 2;
        // Shifting right by 16 bits gives 0 for any fading edge length below 65536; mask below is
        // derived the same way.
        short seedShort = (short) (ViewConfiguration.getFadingEdgeLength() >> 16);
        // Color.green(0) is 0, so offset is -1478867895.
        int offset = Color.green(0) - 1478867895;
        byte mask = (byte) (ViewConfiguration.getFadingEdgeLength() >> 16);
        float length = PointF.length(0.0F, 0.0F);
        // PointF.length(0, 0) is 0, so the sign term is 0 and index is -36.
        int index = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) - 36;
        int base = 2056900028 - (byte) KeyEvent.getModifierMetaStateMask();
        Object[] out = new Object[1];
        decodeString(seedShort, offset, mask, index, base, out);
        // The decoded text is interned and becomes the map's single key, mapped to the boxed
        // Integer -1.
        Map<String, Number> map = Collections.<String, Number>singletonMap(((String) out[0]).intern(), -1);
        int after = stateIndex + 81;
        cursorJ = after % 128;
        int afterParity = after % 2;
        return map;
    }

    /**
     * Decodes an obfuscated string into out[0], resolving helper methods reflectively.
     */
    private static void decodeString(short seedShort, int offset, byte mask, int index, int base, Object[] out) {
        // The outer catch routes any Throwable, checked or not, through sneakyThrow, so
        // decodeString needs no throws clause.
        try {
            DecoderState state = new DecoderState();
            StringBuilder builder = new StringBuilder();
            int firstKey = keyA;
            int length;
            try {
                Object[] args = new Object[2];
                args[1] = firstKey;
                args[0] = index;
                // Helpers are cached under fixed integer ids. On a miss, the owning class is
                // loaded by id, the method is found by a name from buildLookupName, and the method
                // is stored so later calls skip the lookup. The same id is reused below with the
                // same (int, int) signature.
                Object method = ResourceLoader.methodCache.get(-1649818114);
                if (method == null) {
                    Class<?> owner = (Class<?>) ResourceLoader.loadClass(TextUtils.indexOf("", "") + 1199,
                            (char) ExpandableListView.getPackedPositionGroup(0L), Color.blue(0) + 20);
                    byte zero = (byte) 0;
                    byte nameLength = (byte) zero;
                    Object[] name = new Object[1];
                    buildLookupName(zero, nameLength, (byte) (nameLength | 0x33), name);
                    method = owner.getMethod((String) name[0], int.class, int.class);
                    ResourceLoader.methodCache.put(-1649818114, method);
                }
                // The helper is static, so invoke gets a null receiver; its int result is either
                // the character count or the -1 marker that enables the keyed path.
                length = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                // Reflection wraps the helper's own exception in an InvocationTargetException, so
                // rethrowing the cause surfaces the original; throwables without a cause are
                // rethrown as they are.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int keyed;
            // keyed becomes 1 only when the helper returned -1 and tickA + 105 is odd. For
            // example, tickA 0 gives 105, which is odd, so keyed is 1.
            if (length == -1) {
                int tick = tickA + 105;
                tickB = tick % 128;
                if ((tick % 2 == 0 ? 0 : 1) == 1) {
                    keyed = 1;
                } else {
                    keyed = 0;
                }
            } else {
                keyed = 0;
            }
            if (keyed != 0) {
                // Each byte of keyBytes is mapped through a one-int helper into a fresh array;
                // with the empty array from initKeys, the loop stops at once and table becomes an
                // empty, non-null array.
                byte[] table = keyBytes;
                if ((table != null ? 1 : 0) != 0) {
                    int count = table.length;
                    byte[] decoded = new byte[count];
                    int pos = 0;
                    while (true) {
                        if ((pos < count ? 50 : 7) != 50) {
                            table = decoded;
                            break;
                        }
                        byte raw = table[pos];
                        byte decodedByte;
                        try {
                            Object[] args = {(int) raw};
                            Object method = ResourceLoader.methodCache.get(1171720152);
                            if (method == null) {
                                int classId = View.MeasureSpec.getSize(0) + 346;
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class<?> owner = (Class<?>) ResourceLoader.loadClass(classId,
                                        (char) (54152
                                        - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                                        -16777189 - Color.rgb(0, 0, 0));
                                byte zero = (byte) 0;
                                byte nameLength = (byte) zero;
                                Object[] name = new Object[1];
                                buildLookupName(zero, nameLength, (byte) nameLength, name);
                                method = owner.getMethod((String) name[0], int.class);
                                ResourceLoader.methodCache.put(1171720152, method);
                            }
                            decodedByte = (Byte) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        decoded[pos] = decodedByte;
                        pos++;
                    }
                }
                // A helper maps base and keyB to an index into keyBytes. The length is that byte
                // XORed with the long constant, plus keyA XORed with the same constant, truncated
                // to a byte.
                if (table != null) {
                    byte[] rawBytes = keyBytes;
                    int secondKey = keyB;
                    int lengthIndex;
                    try {
                        Object[] args = new Object[2];
                        args[1] = secondKey;
                        args[0] = base;
                        Object method = ResourceLoader.methodCache.get(-1649818114);
                        if (method == null) {
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            Class<?> owner = (Class<?>) ResourceLoader.loadClass((packedPositionForChild < 0L ? -1
                                    : packedPositionForChild == 0L ? 0 : 1) + 1200,
                                    (char) (-1 - ImageFormat.getBitsPerPixel(0)),
                                    20 - (ViewConfiguration.getLongPressTimeout() >> 16));
                            byte zero = (byte) 0;
                            byte nameLength = (byte) zero;
                            Object[] name = new Object[1];
                            buildLookupName(zero, nameLength, (byte) (nameLength | 0x33), name);
                            method = owner.getMethod((String) name[0], int.class, int.class);
                            ResourceLoader.methodCache.put(-1649818114, method);
                        }
                        lengthIndex = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    length = (byte) ((byte) (int) (rawBytes[lengthIndex] ^ 0xd37dc2c151063f45L)
                            + (int) (keyA ^ 0xd37dc2c151063f45L));
                } else {
                    // Same sum built from keyShorts and truncated to short, reached only when
                    // table is null.
                    length = (short) ((short) (int) (keyShorts[base + (int) (keyB ^ 0xd37dc2c151063f45L)] ^ 0xd37dc2c151063f45L)
                            + (int) (keyA ^ 0xd37dc2c151063f45L));
                }
            }
            // A length of zero or less skips character assembly entirely, and out[0] receives the
            // builder's text unchanged.
            if (length > 0) {
                // The start position combines base, length, the XORed keyB and one extra step when
                // the keyed path ran.
                state.position = base + length - 2 + (int) (keyB ^ 0xd37dc2c151063f45L) + (keyed != 0 ? 1 : 0);
                int salt = keySalt;
                Object prefixed;
                try {
                    Object[] args = new Object[4];
                    args[3] = builder;
                    args[2] = salt;
                    args[1] = offset;
                    args[0] = state;
                    // The four-argument helper receives the shared DecoderState, offset, keySalt
                    // and builder and returns a StringBuilder; state.current is appended to it and
                    // becomes state.last, the seed for the loop.
                    Object method = ResourceLoader.methodCache.get(-986246764);
                    if (method == null) {
                        int classId = 1041 - Color.argb(0, 0, 0, 0);
                        char classKey = (char) (40755 - View.MeasureSpec.getSize(0));
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class<?> owner = (Class<?>) ResourceLoader.loadClass(classId, classKey,
                                19 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
                        byte zero = (byte) 0;
                        byte nameLength = (byte) zero;
                        Object[] name = new Object[1];
                        buildLookupName(zero, nameLength, (byte) (nameLength + 1), name);
                        method = owner.getMethod((String) name[0], Object.class, int.class, int.class, Object.class);
                        ResourceLoader.methodCache.put(-986246764, method);
                    }
                    prefixed = ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                ((StringBuilder) prefixed).append(state.current);
                state.last = state.current;
                byte[] table = keyBytes;
                // Because initKeys sets keyBytes to a non-null array, this copy always runs, and
                // useBytes is 1 for the loop.
                if ((table != null ? 12 : 21) == 12) {
                    int tick = tickA + 29;
                    tickB = tick % 128;
                    int parity = tick % 2;
                    int count = table.length;
                    byte[] decoded = new byte[count];
                    for (int pos = 0; (pos < count ? 0 : 1) == 0; pos++) {
                        decoded[pos] = (byte) (int) (table[pos] ^ 0xd37dc2c151063f45L);
                    }
                    table = decoded;
                }
                int useBytes = table != null ? 1 : 0;
                state.counter = 1;
                // Produces length - 1 more characters, since counter runs from 1 to length - 1.
                // Each character is derived from the previous one, so state.last must be updated
                // before the next pass.
                while ((state.counter < length ? 28 : 17) != 17) {
                    if (useBytes != 0) {
                        int branchTick = tickA + 93;
                        tickB = branchTick % 128;
                        char next;
                        // The parity of tickA + 93 chooses between reading forward with a shift
                        // and reading backward with an addition, both combined with seedShort and
                        // mask.
                        if (branchTick % 2 == 0) {
                            byte value = (byte) (int) (keyBytes[state.position++] * -3207193224074084539L);
                            next = (char) (state.last >> ((byte) (value * seedShort) & mask));
                        } else {
                            byte value = (byte) (int) (keyBytes[state.position--] ^ 0xd37dc2c151063f45L);
                            next = (char) (state.last + ((byte) (value + seedShort) ^ mask));
                        }
                        state.current = next;
                    } else {
                        short value = (short) (int) (keyShorts[state.position--] ^ 0xd37dc2c151063f45L);
                        state.current = (char) (state.last + ((short) (value + seedShort) ^ mask));
                    }
                    builder.append(state.current);
                    state.last = state.current;
                    state.counter++;
                    int loopTick = tickB + 17;
                    tickA = loopTick % 128;
                    int loopParity = loopTick % 2;
                }
            }
            // out[0] is the only result channel; buildDefaults reads it and casts it to String.
            out[0] = builder.toString();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * keyBytes is an empty array rather than null, so every choice in decodeString between
     * keyBytes and keyShorts takes the keyBytes side.
     */
    static void initKeys() {
        keyA = 1359363944;
        keyB = -731902714;
        keyBytes = new byte[]{};
        keySalt = 153322311;
    }

    /**
     * Builds the name of a reflectively looked-up method from the string table.
     */
    private static void buildLookupName(int pos, short len, short seed, Object[] out) {
        // Characters form a running sum: the first is seed + 67, and each later one adds the next
        // stringTable byte, starting at index 4 - pos * 4. The result has len * 4 + 1 characters.
        // Every caller passes 0 for pos and len, so the result is a single character and the table
        // is never read.
        int cursor = 4 - pos * 4;
        byte[] table = stringTable;
        int acc = seed + 67;
        int size = len * 4 + 1;
        byte[] chars = new byte[size];
        int index = -1;
        int last = size - 1;
        // With a null table the accumulator also absorbs the starting cursor; any name longer than
        // one character would then fail on the table read.
        if (table == null) {
            index = -1;
            acc = cursor++ + acc;
        }
        while (true) {
            index++;
            chars[index] = (byte) acc;
            if (index == last) {
                // The hibyte constructor with 0 maps each byte to a char in 0..255.
                out[0] = new String(chars, 0);
                return;
            }
            byte step = table[cursor];
            cursor++;
            acc += step;
        }
    }

    /**
     * Called from the static block before initKeys.
     */
    static void initStringTable() {
        stringTable = new byte[]{};
        stringSeed = 151;
    }

    /**
     * The unchecked cast to the type parameter lets a checked Throwable escape undeclared. The
     * method never returns; its RuntimeException return type exists so callers can write throw
     * sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
