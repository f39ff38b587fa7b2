/*
 * Static helpers that read a text file as lines or as one string, find the app's native library
 * directory, fill a buffer from a stream, and call a method found by reflection. readFileAsText
 * builds on readFileLines, and both return null when the file cannot be read. The public counters
 * stepA to stepD are shared mutable state that several helpers test and overwrite, but no return
 * value depends on them. invokeCachedMethod looks up its Method once and keeps it in
 * ResourceLoader.objectCache under a fixed key, so later calls skip the lookup.
 */
package app.background;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;

import com.runtime.core.loader.ResourceLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NativeUtils {
    /**
     * Counters that the branch tests below read and overwrite; they never change what a method
     * returns.
     */
    public static int stepA = 1;
    public static int stepB = 65;
    public static int stepC;
    public static int stepD = 2;
    private static final byte[] ENCODED_BYTES = new byte[0];
    private static final int ENCODED_KEY = (0 + 120);

    // Decodes the name of the reflectively invoked method into result[0].
    private static void decodeToArray(int lengthSeed, int valueSeed, byte offsetSeed, Object[] result) {
        int length = 1 - lengthSeed * 3;
        int index = offsetSeed * 4 + 4;
        byte[] data = ENCODED_BYTES;
        int value = valueSeed * 3 + 98;
        byte[] decoded = new byte[length];
        int last = length - 1;
        int position = 0;
        if (data == null) {
            index++;
            value = -last + value;
        }
        // The first output byte is value itself, and each later byte is the one before it minus
        // the next data byte, read from index onward; the loop ends once length bytes are written.
        while (true) {
            decoded[position] = (byte) value;
            if (position == last) {
                result[0] = new String(decoded, 0);
                return;
            } else {
                byte delta = data[index];
                position++;
                index++;
                value += -delta;
            }
        }
    }

    public static int invokeCachedMethod(Object arg0, Object arg1, int arg2, int arg3, Object arg4, Object arg5, int arg6, int arg7, Object arg8, int arg9, Object arg10) {
        try {
            try {
                Object[] args = new Object[]{arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10};
                Object method;
                // The lookup runs only on a cache miss: buildObject supplies the class,
                // decodeToArray supplies the method name, and the eleven parameter types must
                // match the target exactly, or getMethod throws.
                if ((method = ResourceLoader.objectCache.get(2024147276)) == null) {
                    int classId = 1118 - android.os.Process.getGidForName("");
                    char classKey = (char) (View.MeasureSpec.getMode(0) + 9258);
                    int classLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 20;
                    Object[] name = new Object[]{null};
                    decodeToArray((byte) 0, (byte) 0, (byte) 0, name);
                    method = ((Class) ResourceLoader.buildObject(classId, classKey, classLength)).getMethod((String) name[0], new Class[]{Object.class, Object.class, Integer.TYPE, Integer.TYPE, Object.class, Object.class, Integer.TYPE, Integer.TYPE, Object.class, Integer.TYPE, Object.class});
                    ResourceLoader.objectCache.put(2024147276, method);
                }
                // Because invoke gets a null receiver, the target has to be static; its result is
                // unboxed to int, so a null return would throw NullPointerException.
                return ((Integer) ((Method) method).invoke(null, args)).intValue();
            } catch (Throwable error) {
                Throwable cause;
                // Reflection wraps the target's own exception in InvocationTargetException, so the
                // cause is rethrown when there is one and callers see the original failure.
                if ((cause = error.getCause()) != null) {
                    throw cause;
                }
                throw error;
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked lets checked exceptions escape without a throws clause; its return
            // type exists only so this line can be written as a throw.
            throw rethrowUnchecked(thrown);
        }
    }

    public static String readFileAsText(String path) {
        String[] lines = readFileLines(path);
        if (lines == null) {
            return null;
        }
        // Every line, the last one included, is followed by a separator from StringDecoder; an
        // empty file gives an empty string, not null.
        StringBuilder builder = new StringBuilder();
        int length = lines.length;
        // Opaque predicate that only updates the shared counters.
        int counter = stepB;
        if (counter * (stepA + counter) % stepD != 0) {
            stepB = 89;
            stepC = 33;
        }
        for (int i = 0; i < length; i++) {
            builder.append(lines[i]).append(StringDecoder.decodeWithThreeKeys("", (char) (PrimaryKeyProvider.key() ^ 0x756c8), (char) (SecondaryKeyProvider.key() ^ 0xe746d21c), (char) (SecondaryKeyProvider.key() ^ 0xe746d24c)));
            int current = stepB;
            if ((stepA + current) * current % constantTwo() != stepC) {
                stepB = 26;
                stepC = constantTwentyFive();
            }
        }
        return builder.toString();
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantTwentyFive() {
        return 25;
    }

    public static File getNativeLibDir(Context context) {
        // Picks the path by API level: nativeLibraryDir from API 9, a directory under dataDir from
        // API 4, and below that a path built around the package name.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 9) {
            try {
                return new File(context.getApplicationInfo().nativeLibraryDir);
            } catch (Throwable error) {
                int counter = stepB;
                if (counter * (constantOne() + counter) % stepD != 0) {
                    stepB = 5;
                    stepC = constantTwentyFive();
                }
                return null;
            }
        }
        if (sdkInt >= 4) {
            File libDir = new File(context.getApplicationInfo().dataDir + StringDecoder.decodeWithTwoKeys("", (char) (SecondaryKeyProvider.key() ^ 0xe746d254), (char) (SecondaryKeyProvider.key() ^ 0xe746d24b)));
            int counter = constantTwentyFive();
            if (counter * (stepA + counter) % stepD != 0) {
                stepB = constantTwentyFive();
                stepC = 58;
            }
            return libDir;
        }
        return new File(StringDecoder.decodeWithTwoKeys("", (char) (SecondaryKeyProvider.key() ^ 0xe746d26e), (char) (SecondaryKeyProvider.key() ^ 0xe746d24f)) + context.getPackageName() + StringDecoder.decodeWithTwoKeys("", (char) (SecondaryKeyProvider.key() ^ 0xe746d2c9), (char) (PrimaryKeyProvider.key() ^ 0x7563e)));
    }

    public static String[] readFileLines(String path) {
        List<String> lines = new ArrayList<>();
        // try-with-resources closes the reader whether the read succeeds or fails; any error, a
        // missing file included, makes the method return null rather than a partial list.
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // getBytes uses the platform default charset, which on Android is UTF-8, so
                // decoding those bytes as UTF-8 gives back the same line.
                lines.add(new String(line.getBytes(), StandardCharsets.UTF_8));
            }
        } catch (Throwable error) {
            return null;
        }
        // Opaque predicates that only update the shared counters.
        int counter = stepB;
        int product = (stepA + counter) * counter;
        if (product % stepD != stepC) {
            stepB = constantTwentyFive();
            stepC = constantTwentyFive();
        }
        Object[] array = lines.toArray(new String[0]);
        int current = stepB;
        if (current * (stepA + current) % constantTwo() != 0) {
            stepB = 0;
            stepC = 10;
        }
        return (String[]) array;
    }

    /**
     * Fills buffer from index 0 up to length with repeated reads, because one read can return
     * fewer bytes than asked; for example, with length 10, reads of 4 and then 6 move offset from
     * 0 to 4 to 10. It stops early at end of stream or on an exception and does not report how
     * many bytes arrived.
     */
    public static void readFully(InputStream stream, byte[] buffer, int length) {
        int offset = 0;
        while (offset < length) {
            int remaining = length - offset;
            try {
                int read = stream.read(buffer, offset, remaining);
                if (read != -1) {
                    offset += read;
                    continue;
                }
            } catch (Throwable error) {
                // A read error ends the loop like the end of the stream.
            }
            break;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
