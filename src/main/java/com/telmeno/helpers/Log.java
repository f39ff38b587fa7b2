package com.telmeno.helpers;

import android.content.Context;

/**
 * The SDK's logging over android.util.Log. Debug lines (test runs started by the engine) are
 * logged only while the debug-lines switch is on.
 */
public class Log {

    private static final String DEBUG_LINE_TAG = "NAOSDK";

    /**
     * Volatile, so a switch made on one thread is seen at once by the logging threads.
     */
    private static volatile boolean logDebugLines = false;

    public static void restricted(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void alwaysWarn(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void alwaysError(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void writeToLog(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void logDebugLine(Context context, String line) {
        // All debug lines share the NAOSDK tag, whichever code wrote them.
        if (logDebugLines)
            android.util.Log.i(DEBUG_LINE_TAG, line);
    }

    public static boolean isLogDebugLines() {
        return logDebugLines;
    }

    public static void setLogDebugLines(boolean enabled) {
        logDebugLines = enabled;
    }
}
