/*
 * Builds the statistics event for a failed personalization. It carries three string entries: the
 * FileNameHasher.hash result for failureSE, the name of the MobileKeysException error code, and
 * the exception's stack trace. The entry keys, and the metric name that getData returns, are
 * produced at run time by decode. decode runs a char array through CharTransform and two
 * reflective helpers cached in ResourceLoader.methodCache. The static fields are shared by all
 * calls, and the static initializer must set encodedData and seed before decode first runs.
 */
package com.selbevia.origo.statistics.events;

import android.graphics.Color;
import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.guard.strings.CharTransform;
import com.guard.strings.reflect.ResourceLoader;
import com.selbevia.origo.credential.FileNameHasher;
import com.selbevia.origo.statistics.StatisticsBase;
import com.selbevia.origo.statistics.StatisticsEvent;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public final class PersonalizationFailedEvent extends StatisticsBase {

	private static byte[] encodedData = null;
	private static int keyOffset;
	/**
	 * decode uses the seed twice: XORed with a fixed constant as the key for CharTransform.apply,
	 * and unchanged as the third argument of the cached three-long method.
	 */
	private static long seed;
	private static int flowIndex;
	private static int flowCounter;
	private static int cursor;
	private static int cursorShift;

	static {
		// initData and initSeed run before any constructor or getData call can reach decode.
		initData();
		flowIndex = 0;
		flowCounter = 1;
		cursor = 0;
		cursorShift = 1;
		initSeed();
		TypedValue.complexToFloat(0);
		ViewConfiguration.getDoubleTapTimeout();
		TextUtils.indexOf("", '0');
		View.combineMeasuredStates(0, 0);
		int step = cursorShift + 31;
		// Sets cursor to (1 + 31) % 128 = 32; getData reads cursor but writes only cursorShift.
		cursor = step % 128;
	}

	public PersonalizationFailedEvent(String failureSE, MobileKeysException failure) {
		// The entries are built before super runs, so failure must be non-null, because its error
		// code and stack trace are read here.
		super(StatisticsEvent.EventType.PERSONALIZATION_FAILED, entries(failureSE, failure));
	}
	
	private static Map.Entry<String, String>[] entries(String failureSE, MobileKeysException failure) {
		Object[] seKey = new Object[1];
		decode("", 1 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), seKey);
		Object[] errorCodeKey = new Object[1];
		decode("", -Process.getGidForName(""), errorCodeKey);
		Object[] stackTraceKey = new Object[1];
		decode("", TextUtils.getCapsMode("", 0, 0) + 1, stackTraceKey);
		// The entries keep a fixed order: the hashed failureSE, the enum name of the error code,
		// and the stack frames joined by Arrays.toString into one bracketed, comma-separated
		// string.
		@SuppressWarnings("unchecked")
		Map.Entry<String, String>[] entries = new Map.Entry[] {
			entry(((String) seKey[0]).intern(), FileNameHasher.hash(failureSE)),
			entry(((String) errorCodeKey[0]).intern(), failure.getErrorCode().name()),
			entry(((String) stackTraceKey[0]).intern(), Arrays.toString(failure.getStackTrace())),
		};
		return entries;
	}
	
    private static <K, V> Map.Entry<K, V> entry(K k, V v) {
    	return new AbstractMap.SimpleEntry<K, V>(k, v);
    }
    
	@Override
	public Map<String, Number> getData() {
		// With cursor at 32, step is 73, which is odd, so the first branch decodes the metric name
		// with shift (pid >> 22) + 1.
		int step = cursor + 41;
		cursorShift = step % 128;
		Object name;
		if (step % 2 != 0) {
			Object[] holder = new Object[1];
			decode("", (Process.myPid() >> 22) + 1, holder);
			name = holder[0];
		} else {
			Object[] holder = new Object[1];
			decode("", Process.myPid() * 84 * 1, holder);
			name = holder[0];
		}
		return Collections.singletonMap(((String) name).intern(), 1);
	}

	// Decodes an obfuscated string and stores it in res[0].
	@SuppressWarnings({ "all", "cast" })
	private static void decode(String s, int shift, Object[] res) {
		try {
			// Only an odd step reaches the decoding. After a non-null decode, flowIndex is (odd
			// step + 67) % 128, which is even, so the next step stays odd. For example, the first
			// call sees flowIndex 0 and step 11, and leaves flowIndex at 78.
			int step = flowIndex + 11;
			int next = step % 128;
			flowCounter = next;
			if (step % 2 != 0) {
				Object source;
				if (s == null) {
					source = s;
				} else {
					next += 107;
					flowIndex = next % 128;
					source = s.toCharArray();
					int after = flowCounter + 67;
					flowIndex = after % 128;
				}
				char[] chars = (char[]) source;
				CharTransform state = new CharTransform();
				char[] decoded = CharTransform.apply(seed ^ 0xc4484fd203232644L, chars, shift);
				state.index = 4;
				// The first four chars act as a rotating mask. Each later char is XORed with
				// decoded[index % 4] and passed, with its output index and seed, to the cached
				// method, whose Character result replaces it. The mask chars are dropped from the
				// final string.
				while (state.index < decoded.length) {
					state.outputIndex = state.index - 4;
					int position = state.index;
					long mixed = decoded[state.index] ^ decoded[state.index % 4];
					long previous = state.outputIndex;
					long key = seed;
					char charValue;
					try {
						Object[] args = new Object[3];
						args[2] = key;
						args[1] = previous;
						args[0] = mixed;
						// The helper is resolved once and cached under a fixed integer key, so
						// later calls skip loadClass and getMethod.
						Object method = ResourceLoader.methodCache.get(276012118);
						if (method == null) {
							Class type = (Class) ResourceLoader.loadClass(Color.argb(0, 0, 0, 0) + 213,
									(char) (TextUtils.getOffsetAfter("", 0) + 57913),
									View.MeasureSpec.makeMeasureSpec(0, 0) + 26);
							byte zero = (byte) 0;
							byte nameOffset = (byte) zero;
							Object[] methodName = new Object[1];
							decodeString(zero, nameOffset, (byte) (nameOffset - 1), methodName);
							method = type.getMethod((String) methodName[0], long.class, long.class, long.class);
							ResourceLoader.methodCache.put(276012118, method);
						}
						charValue = (Character) ((Method) method).invoke(null, args);
					} catch (Throwable e) {
						// Reflection wraps the callee's exception in an InvocationTargetException,
						// so the cause is rethrown to surface the original failure.
						Throwable cause = e.getCause();
						if (cause != null) {
							throw cause;
						}
						throw e;
					}
					decoded[position] = charValue;
					try {
						Object[] args = new Object[2];
						args[1] = state;
						args[0] = state;
						// Inside the loop only this call can change state.index, so the loop ends
						// only as the invoked method advances it.
						Object method = ResourceLoader.methodCache.get(679598407);
						if (method == null) {
							method = ((Class) ResourceLoader.loadClass(1238 - (byte) KeyEvent.getModifierMetaStateMask(),
									(char) ExpandableListView.getPackedPositionType(0L),
									16 - ExpandableListView.getPackedPositionChild(0L)))
									.getMethod("", Object.class, Object.class);
							ResourceLoader.methodCache.put(679598407, method);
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
				res[0] = new String(decoded, 4, decoded.length - 4);
				return;
			}
			((Object) null).hashCode();
			throw null;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	static void initSeed() {
		seed = -3636415308161873869L;
	}

	/**
	 * Builds 1 - 2 * lengthSeed bytes. The first byte is 117 - 2 * valueSeed, and each later byte
	 * adds encodedData[index] to the running value, starting at index start + 5. String(byte[],
	 * int) uses 0 as the high byte, so each char is that byte's unsigned value.
	 */
	private static void decodeString(int lengthSeed, byte valueSeed, short start, Object[] res) {
		int index = start + 4;
		int length = 1 - lengthSeed * 2;
		int value = 117 - valueSeed * 2;
		byte[] data = encodedData;
		byte[] result = new byte[length];
		int count = 0;
		if (data == null) {
			value = length + index;
		}
		while (true) {
			result[count] = (byte) value;
			count++;
			index++;
			if (count == length) {
				res[0] = new String(result, 0);
				return;
			}
			value = data[index] + value;
		}
	}

	/**
	 * Called from the static initializer before initSeed; it empties encodedData and sets
	 * keyOffset.
	 */
	static void initData() {
		encodedData = new byte[]{};
		keyOffset = 76;
	}

	// Throws any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The RuntimeException return type lets callers write throw rethrow(e), so the compiler
		// treats that path as ending.
		throw (T) thrown;
	}
}
