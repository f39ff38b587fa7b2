/*
 * Runs work off the main thread and hands the outcome back to the main thread. initialize submits
 * a local Runnable to this instance's single-thread executor. That runnable calls a reflectively
 * resolved method on the task to get a result, gets a Handler from a reflective static call, and
 * posts a second runnable that passes the result to another reflectively resolved method on the
 * task. Around each step, integer guard fields are checked with seed*(offset+seed)%modulus and
 * reloaded from further reflective calls when the check misses, and each local class keeps its own
 * set of these fields. dispatch separately forwards thirteen arguments to a static method that is
 * looked up once and cached.
 */
package app.background;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.app.loader.core.ResourceLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * T is the result type. Each instance owns one executor and one main-thread Handler, so repeated
 * initialize calls on the same instance queue behind each other on one worker thread.
 */
public abstract class BackgroundTask<T> {
	/**
	 * Abstract, so every concrete subclass must supply it.
	 */
	public abstract T computeResult();

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void onResult(T result) {

	}

	/**
	 * A single worker thread, so runnables submitted to it run one at a time in submission order.
	 */
	private final Executor executor = Executors.newSingleThreadExecutor();
	/**
	 * Bound to the main Looper, so anything posted through it runs on the main thread;
	 * getMainHandler returns this field.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns as soon as the runnable is submitted and does not wait for any result. It declares
	 * Throwable because failures from reflective calls are rethrown as their own cause.
	 */
	public void initialize() throws Throwable {
		// Counter guard: refreshes the guard fields from reflective calls when the check fails.
		int seed = guardSeed;
		// Worked example with the initial fields: 88*(1+88)=7832, and 7832%2 is 0, so this block
		// is skipped. A product of consecutive ints is even even after int overflow, so while
		// guardModulus is 2 the block never runs.
		if (seed * (guardOffset + seed) % guardModulus != 0) {
			Method seedMethod = Class.forName(StringDecoder.decodePair("",
					(char) (CharKey9C69.value() ^ 0x9c6997b7),
					(char) (CharKeyE746.value() ^ 0xe746d242)))
					.getMethod(StringDecoder.decodePair("",
					(char) (CharKey9C69.value() ^ 0x9c699799),
					(char) (CharKey9C69.value() ^ 0x9c699732)));
			Object seedValue;
			try {
				seedValue = seedMethod.invoke(null);
			} catch (InvocationTargetException e) {
				// Unwraps InvocationTargetException, so the caller sees the exception the invoked
				// method itself threw.
				throw e.getCause();
			}
			// Unboxing a null return throws NullPointerException, and a non-Integer return throws
			// ClassCastException.
			guardSeed = (Integer) seedValue;
			Method offsetMethod = Class.forName(StringDecoder.decodePair("",
					(char) (CharKey0756.value() ^ 0x75634),
					(char) (CharKey9C69.value() ^ 0x9c699738)))
					.getMethod(StringDecoder.decodePair("",
					(char) (CharKey9C69.value() ^ 0x9c6997fd),
					(char) (CharKey7F18.value() ^ 0x7f185ee3)));
			Object offsetValue;
			try {
				offsetValue = offsetMethod.invoke(null);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			guardOffset = (Integer) offsetValue;
		}
		// Static members in a local class need Java 16 or later. Its guard fields shadow
		// BackgroundTask's, so run reads and writes only these.
		class BackgroundRunnable implements Runnable {
			public static int guardSeed = 48;
			public static int guardModulus = 2;
			public static int guardExpected;
			public static int guardOffset = 1;

			public static int getUnit() {
				return 1;
			}

			public static int getBase() {
				return 35;
			}

			@Override
			public void run() {
				try {
					int seed = guardSeed;
					// With the initial values, 48*(1+48)=2352 and 2352%2 is 0, so the reflective
					// block is skipped.
					int check = seed * (guardOffset + seed) % guardModulus;
					if (check != 0) {
						Method seedMethod = Class.forName(StringDecoder.decodeTriple("",
								(char) (CharKey9C69.value() ^ 0x9c69976c),
								(char) (CharKey0756.value() ^ 0x7564a),
								(char) (CharKey7F18.value() ^ 0x7f185ee2)))
								.getMethod(StringDecoder.decodeTriple("",
								(char) (CharKey0756.value() ^ 0x75623),
								(char) (CharKey7F18.value() ^ 0x7f185e0b),
								(char) (CharKeyE746.value() ^ 0xe746d24e)));
						Object seedValue;
						try {
							seedValue = seedMethod.invoke(null);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						guardSeed = (Integer) seedValue;
						Method offsetMethod = Class.forName(StringDecoder.decodeTriple("",
								(char) (CharKeyE746.value() ^ 0xe746d2f7),
								(char) (CharKeyE746.value() ^ 0xe746d2bd),
								(char) (CharKeyE746.value() ^ 0xe746d24e)))
								.getMethod(StringDecoder.decodePair("",
								(char) (CharKey7F18.value() ^ 0x7f185e9f),
								(char) (CharKey0756.value() ^ 0x75637)));
						Object offsetValue;
						try {
							offsetValue = offsetMethod.invoke(null);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						guardOffset = (Integer) offsetValue;
						Method firstMethod = Class.forName(StringDecoder.decodePair("",
								(char) (CharKey0756.value() ^ 0x75677),
								(char) (CharKey0756.value() ^ 0x7563b)))
								.getMethod(StringDecoder.decodeTriple("",
								(char) (CharKey7F18.value() ^ 0x7f185e15),
								(char) (CharKey0756.value() ^ 0x75637),
								(char) (CharKey0756.value() ^ 0x7563d)));
						Object firstValue;
						try {
							firstValue = firstMethod.invoke(null);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						int first = (Integer) firstValue;
						Method secondMethod = Class.forName(StringDecoder.decodeTriple("",
								(char) (CharKeyE746.value() ^ 0xe746d244),
								(char) (CharKeyE746.value() ^ 0xe746d213),
								(char) (CharKey9C69.value() ^ 0x9c699733)))
								.getMethod(StringDecoder.decodeTriple("",
								(char) (CharKey0756.value() ^ 0x75628),
								(char) (CharKey7F18.value() ^ 0x7f185e5a),
								(char) (0x7f185ee2 ^ CharKey7F18.value())));
						Object secondValue;
						try {
							secondValue = secondMethod.invoke(null);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						int second = (Integer) secondValue;
						int modulus = guardModulus;
						// A second check on two values from reflective calls; when it misses, the
						// seed and offset are overwritten with fixed numbers.
						if (first * (second + first) % modulus != 0) {
							guardSeed = 59;
							guardOffset = 44;
							// (44+59)*59=6077 and 6077%2 is 1, which differs from guardExpected's
							// default of 0, so seed and expected are overwritten again.
							if ((44 + 59) * 59 % modulus != guardExpected) {
								guardSeed = 45;
								guardExpected = 68;
							}
						}
					}
					// Captures the enclosing task so the reflective call below runs against this
					// instance.
					BackgroundTask<T> task = BackgroundTask.this;
					Method produceMethod = Class.forName(StringDecoder.decodePair("",
							(char) (CharKey0756.value() ^ 0x756c4),
							(char) (CharKey7F18.value() ^ 0x7f185ee1)))
							.getMethod(StringDecoder.decodePair("",
							(char) (CharKeyE746.value() ^ 0xe746d20b),
							(char) (CharKey0756.value() ^ 0x75638)));
					Object result;
					try {
						// A no-argument instance method on the task; whatever it returns becomes
						// result, which ResultRunnable captures.
						result = produceMethod.invoke(task);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
					BackgroundTask<T> owner = BackgroundTask.this;
					Method handlerMethod = Class.forName(StringDecoder.decodePair("",
							(char) (CharKey7F18.value() ^ 0x7f185e89),
							(char) (CharKey0756.value() ^ 0x7563f)))
							.getMethod(StringDecoder.decodePair("",
							(char) (CharKeyE746.value() ^ 0xe746d27f),
							(char) (CharKey7F18.value() ^ 0x7f185ee3)),
							Class.forName(StringDecoder.decodePair("",
							(char) (CharKey0756.value() ^ 0x75659),
							(char) (0x7563b ^ CharKey0756.value()))));
					Object handlerValue;
					try {
						// A static method that takes the task; its return is cast to Handler and
						// decides which thread runs ResultRunnable.
						handlerValue = handlerMethod.invoke(null, owner);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
					Handler handler = (Handler) handlerValue;
					// Its guard fields shadow both outer sets, so this class keeps a third,
					// independent copy.
					class ResultRunnable implements Runnable {
						public static int guardModulus = 2;
						public static int guardOffset = 1;
						public static int guardExpected;
						public static int guardSeed = 53;

						public static int getBase() {
							return 34;
						}

						public static int getUnit() {
							return 1;
						}

						@Override
						public void run() {
							try {
								BackgroundTask<T> task = BackgroundTask.this;
								int seed = guardSeed;
								// With the initial values, (1+53)*53=2862 and 2862%2 is 0, which
								// equals guardExpected's default, so the block is skipped.
								if ((guardOffset + seed) * seed % guardModulus != guardExpected) {
									Method seedMethod = Class.forName(StringDecoder.decodePair("",
											(char) (CharKey0756.value() ^ 0x7561d),
											(char) (CharKeyE746.value() ^ 0xe746d249)))
											.getMethod(StringDecoder.decodePair("",
											(char) (CharKey9C69.value() ^ 0x9c6997af),
											(char) (CharKey0756.value() ^ 0x7563b)));
									Object seedValue;
									try {
										seedValue = seedMethod.invoke(null);
									} catch (InvocationTargetException e) {
										throw e.getCause();
									}
									guardSeed = (Integer) seedValue;
									guardExpected = 40;
								}
								Method deliverMethod = Class.forName(StringDecoder.decodePair("",
										(char) (CharKeyE746.value() ^ 0xe746d256),
										(char) (CharKey9C69.value() ^ 0x9c699736)))
										.getMethod(StringDecoder.decodeTriple("",
										(char) (CharKeyE746.value() ^ 0xe746d2bd),
										(char) (CharKeyE746.value() ^ 0xe746d27f),
										(char) (CharKey9C69.value() ^ 0x9c699730)),
										Class.forName(StringDecoder.decodePair("",
										(char) (CharKey7F18.value() ^ 0x7f185e98),
										(char) (CharKey9C69.value() ^ 0x9c699733))));
								try {
									// Passes the computed result to a one-argument instance method
									// on the task, on the thread that owns the handler's Looper.
									deliverMethod.invoke(task, result);
								} catch (InvocationTargetException e) {
									throw e.getCause();
								}
							} catch (Throwable thrown) {
								// Runnable.run cannot declare Throwable, so the checked exception
								// is rethrown unchecked with its type unchanged.
								throw sneakyThrow(thrown);
							}
						}
					}
					// Queues delivery on the handler's Looper, so it can only run after the
					// worker's computation above has finished.
					handler.post(new ResultRunnable());
				} catch (Throwable thrown) {
					// Any failure on the worker thread, including from the computation, leaves run
					// through this path unchanged.
					throw sneakyThrow(thrown);
				}
			}
		}
		// Created before the guard check, but only handed to the executor after it.
		BackgroundRunnable runnable = new BackgroundRunnable();
		int seedBefore = guardSeed;
		if ((guardOffset + seedBefore) * seedBefore % guardModulus != guardExpected) {
			Method seedMethod = Class.forName(StringDecoder.decodePair("",
					(char) (CharKeyE746.value() ^ 0xe746d209),
					(char) (CharKey9C69.value() ^ 0x9c699735)))
					.getMethod(StringDecoder.decodePair("",
					(char) (CharKey0756.value() ^ 0x756da),
					(char) (CharKey7F18.value() ^ 0x7f185eec)));
			Object seedValue;
			try {
				seedValue = seedMethod.invoke(null);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			guardSeed = (Integer) seedValue;
			Method expectedMethod = Class.forName(StringDecoder.decodeTriple("",
					(char) (CharKeyE746.value() ^ 0xe746d2f7),
					(char) (CharKey7F18.value() ^ 0x7f185e05),
					(char) (CharKeyE746.value() ^ 0xe746d249)))
					.getMethod(StringDecoder.decodeTriple("",
					(char) (CharKey0756.value() ^ 0x756fd),
					(char) (CharKey9C69.value() ^ 0x9c699737),
					(char) (CharKey9C69.value() ^ 0x9c699736)));
			Object expectedValue;
			try {
				expectedValue = expectedMethod.invoke(null);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			guardExpected = (Integer) expectedValue;
		}
		// Returns at once. The worker reads only BackgroundRunnable's fields, so the check below
		// touches different fields than the worker thread does.
		executor.execute(runnable);
		int seedAfter = guardSeed;
		if ((guardOffset + seedAfter) * seedAfter % guardModulus != guardExpected) {
			Method seedMethod = Class.forName(StringDecoder.decodeTriple("",
					(char) (CharKey0756.value() ^ 0x756ab),
					(char) (CharKeyE746.value() ^ 0xe746d262),
					(char) (CharKey0756.value() ^ 0x7563e)))
					.getMethod(StringDecoder.decodePair("",
					(char) (CharKey9C69.value() ^ 0x9c699785),
					(char) (CharKey9C69.value() ^ 0x9c699739)));
			Object seedValue;
			try {
				seedValue = seedMethod.invoke(null);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			guardSeed = (Integer) seedValue;
			// Set only when the check misses, which needs guardModulus or guardExpected to differ
			// from their initial values.
			guardExpected = 26;
		}
	}

	/**
	 * Static accessor for a task's mainHandler that runs two guard checks first. A null task
	 * causes a NullPointerException that is rethrown unchanged.
	 */
	public static Handler getMainHandler(BackgroundTask task) {
		try {
			int seed = guardSeed;
			int offset = guardOffset;
			// With the initial fields, 88*(1+88)=7832.
			int product = seed * (offset + seed);
			Method divisorMethod = Class.forName(StringDecoder.decodePair("",
					(char) (CharKeyE746.value() ^ 0xe746d271),
					(char) (CharKey7F18.value() ^ 0x7f185ee5)))
					.getMethod(StringDecoder.decodeTriple("",
					(char) (CharKey0756.value() ^ 0x7561e),
					(char) (CharKey9C69.value() ^ 0x9c6997d5),
					(char) (CharKeyE746.value() ^ 0xe746d24f)));
			Object divisorValue;
			try {
				divisorValue = divisorMethod.invoke(null);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			int divisor = (Integer) divisorValue;
			// The divisor comes from a reflective call. If it returns 0, the % throws
			// ArithmeticException, which the outer catch rethrows.
			if (product % divisor != 0) {
				Method seedMethod = Class.forName(StringDecoder.decodePair("",
						(char) (CharKey9C69.value() ^ 0x9c699754),
						(char) (CharKey0756.value() ^ 0x75638)))
						.getMethod(StringDecoder.decodePair("",
						(char) (CharKey0756.value() ^ 0x756d6),
						(char) (CharKey0756.value() ^ 0x7563f)));
				Object seedValue;
				try {
					seedValue = seedMethod.invoke(null);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				guardSeed = (Integer) seedValue;
				Method expectedMethod = Class.forName(StringDecoder.decodeTriple("",
						(char) (CharKey0756.value() ^ 0x7569d),
						(char) (CharKey9C69.value() ^ 0x9c699768),
						(char) (0x7f185ee5 ^ CharKey7F18.value())))
						.getMethod(StringDecoder.decodeTriple("",
						(char) (CharKey7F18.value() ^ 0x7f185e3a),
						(char) (CharKeyE746.value() ^ 0xe746d25c),
						(char) (CharKey9C69.value() ^ 0x9c699731)));
				Object expectedValue;
				try {
					expectedValue = expectedMethod.invoke(null);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				guardExpected = (Integer) expectedValue;
			}
			int currentSeed = guardSeed;
			// Same consecutive-product test as initialize, compared against guardExpected instead
			// of zero.
			if ((guardOffset + currentSeed) * currentSeed % guardModulus != guardExpected) {
				Method seedMethod = Class.forName(StringDecoder.decodeTriple("",
						(char) (CharKey0756.value() ^ 0x7562e),
						(char) (CharKey7F18.value() ^ 0x7f185e04),
						(char) (0x9c699731 ^ CharKey9C69.value())))
						.getMethod(StringDecoder.decodePair("",
						(char) (CharKeyE746.value() ^ 0xe746d2a0),
						(char) (CharKey7F18.value() ^ 0x7f185ee0)));
				Object seedValue;
				try {
					seedValue = seedMethod.invoke(null);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				guardSeed = (Integer) seedValue;
				guardExpected = 36;
			}
			// Reached whether or not either guard block ran; the checks never change which handler
			// is returned.
			return task.mainHandler;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Resolves the target method once (cached by id) and invokes it with the packed arguments.
	public static int dispatch(Object arg0, Object arg1, int arg2, Object arg3, Object arg4, int arg5,
			Object arg6, Object arg7, int arg8, Object arg9, Object arg10, int arg11, Object arg12) {
		try {
			try {
				// Each index matches the parameter position, so the order of the stores below does
				// not matter.
				Object[] args = new Object[13];
				args[12] = arg12;
				args[11] = arg11;
				args[10] = arg10;
				args[9] = arg9;
				args[8] = arg8;
				args[7] = arg7;
				args[6] = arg6;
				args[5] = arg5;
				args[4] = arg4;
				args[3] = arg3;
				args[2] = arg2;
				args[1] = arg1;
				args[0] = arg0;
				// Keyed by a fixed int. On a hit, class resolution and name decoding are skipped
				// entirely.
				Object cached = ResourceLoader.methodCache.get(-792174760);
				if (cached == null) {
					long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
					// The first argument is 1061 plus the sign of the packed position (-1, 0 or
					// 1). The other two come from the calling thread's priority and the key-repeat
					// timeout, each shifted right.
					Class targetClass = (Class) ResourceLoader.resolveClass((packedPosition < 0L ? -1
							: packedPosition == 0L ? 0 : 1) + 1061,
							(char) (13859 - (android.os.Process.getThreadPriority(0) + 20 >> 6)),
							19 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
					byte zero = (byte) 0;
					byte offset = (byte) zero;
					Object[] name = new Object[1];
					// Length 0 makes decode build a one-character name without reading its table.
					decode(zero, offset, (byte) (offset - 1), name);
					// The parameter types mirror dispatch's own signature, so only a method with
					// exactly this list matches; otherwise NoSuchMethodException is raised.
					cached = targetClass.getMethod((String) name[0], Object.class, Object.class, int.class,
							Object.class, Object.class, int.class, Object.class, Object.class, int.class,
							Object.class, Object.class, int.class, Object.class);
					// Stored only after getMethod succeeds, so a failed lookup is retried on the
					// next call.
					ResourceLoader.methodCache.put(-792174760, cached);
				}
				// The null receiver means the target is static. A null return fails when unboxed
				// to int.
				return (Integer) ((Method) cached).invoke(null, args);
			} catch (Throwable e) {
				// Any throwable that has a cause is replaced by that cause, not only
				// InvocationTargetException; a throwable without one is rethrown as is.
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * BackgroundTask's own guard fields, read by initialize and getMainHandler; the local classes
	 * never touch them.
	 */
	public static int guardSeed = 88;
	public static int guardOffset = 1;
	public static int guardExpected;
	public static int getDivisor(){
		return 2;
	}
	public static int getLimit(){
		return 94;
	}
	public static int guardModulus = 2;
	private static final byte[] STRING_TABLE = {};
	private static final int TABLE_SEED;

	static {
		TABLE_SEED = 125;
	}

	// Builds a string from STRING_TABLE: each step adds the next table byte to the running value.
	@SuppressWarnings("deprecation")
	private static void decode(short length, byte offset, short index, Object[] out) {
		// Worked trace for the call in dispatch: offset 0 gives a starting value of 97, index -1
		// gives position 3, and length 0 gives a one-byte buffer.
		int value = 97 - offset * 3;
		byte[] table = STRING_TABLE;
		int position = index + 4;
		// Four bytes per unit of length plus one, so length 0 still yields one character.
		int size = length * 4 + 1;
		byte[] chars = new byte[size];
		int last = size - 1;
		int count;
		if (table == null) {
			count = 0;
			value = last + value;
		} else {
			count = 0;
		}
		while (true) {
			// Each step stores the current running value before testing for the end, so the last
			// stored byte is never followed by a table read.
			chars[count] = (byte) value;
			position++;
			int next = count + 1;
			if (count == last) {
				// The deprecated String(byte[], int) constructor uses 0 as the high byte, so each
				// byte becomes one char in the range 0 to 255.
				out[0] = new String(chars, 0);
				return;
			}
			// Read only while more bytes remain; each table entry is a delta added to the previous
			// character's value.
			byte delta = table[position];
			count = next;
			value += delta;
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		// Erasure turns the cast into a no-op, so the original throwable leaves unchecked. The
		// declared RuntimeException return lets callers write throw sneakyThrow(...), but the
		// method never returns normally.
		throw (E) thrown;
	}
}
