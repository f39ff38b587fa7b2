/*
 * Has two jobs: as a Runnable it delays ReaderConnectionManager.runCallback for one owner and
 * callback, and its static invokeReflective calls a method found by reflection with four
 * arguments. That Method is looked up once, stored in ResourceLoader.objectCache under a fixed
 * key, and reused on every later call. The class comes from ResourceLoader.buildObject and the
 * method name from decodeString. Exceptions thrown by the target are unwrapped and rethrown
 * unchecked.
 */
package app.background;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.Gravity;

import com.runtime.core.loader.ResourceLoader;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;

public final class ReflectiveCallTask implements Runnable {
    private static final byte[] ENCODED_BYTES = new byte[0];
    private static final int ENCODED_KEY = (0 + 104);
    private final ReaderConnectionManager owner;
    private final Function0 callback;

    public ReflectiveCallTask(ReaderConnectionManager owner, Function0 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    // Decodes the name of the reflectively invoked method into result[0].
    private static void decodeString(byte offsetSeed, byte lengthSeed, int valueSeed, Object[] result) {
        int index = 4 - offsetSeed * 4;
        int value = valueSeed * 2 + 68;
        byte[] data = ENCODED_BYTES;
        byte[] decoded = new byte[lengthSeed * 3 + 1];
        int last = decoded.length - 1;
        int position = -1;
        if (data == null) {
            index++;
            position = -1;
            value = value + (-last);
        }
        // position starts at -1 so the first pass writes slot 0; each later byte is the one before
        // it minus the next data byte, and the loop ends after the slot at last is written.
        while (true) {
            position++;
            decoded[position] = (byte) value;
            if (position == last) {
                result[0] = new String(decoded, 0);
                return;
            } else {
                byte delta = data[index];
                index++;
                value += -delta;
            }
        }
    }

    public static Object invokeReflective(Object target, int first, int second, Object extra) {
        try {
            try {
                Object[] args = new Object[]{target, first, second, extra};
                Object method;
                // The lookup runs only on a cache miss; the parameter types must match the target
                // exactly as Object, int, int, Object, or getMethod throws.
                if ((method = ResourceLoader.objectCache.get(-986246764)) == null) {
                    int classId = Gravity.getAbsoluteGravity(0, 0) + 1041;
                    char classKey = (char) (TextUtils.indexOf("", "", 0) + 40755);
                    float maxVolume = AudioTrack.getMaxVolume();
                    // classLength is 21 minus the sign of the maximum volume: a positive maximum
                    // gives 20, zero gives 21 and a negative one gives 22.
                    int classLength = 21 - (maxVolume > 0.0f ? 1 : maxVolume == 0.0f ? 0 : -1);
                    Object[] name = new Object[]{null};
                    decodeString((byte) 0, (byte) 0, (byte) 0, name);
                    method = ((Class) ResourceLoader.buildObject(classId, classKey, classLength)).getMethod((String) name[0], new Class[]{Object.class, Integer.TYPE, Integer.TYPE, Object.class});
                    ResourceLoader.objectCache.put(-986246764, method);
                }
                // A null receiver means the target has to be static; its result is passed back as
                // a plain Object, with no cast.
                return ((Method) method).invoke(null, args);
            } catch (Throwable error) {
                Throwable cause;
                // The cause of an InvocationTargetException is the target's own exception, so that
                // is what gets rethrown.
                if ((cause = error.getCause()) != null) {
                    throw cause;
                }
                throw error;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public final void run() {
        ReaderConnectionManager.runCallback(this.owner, this.callback);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
