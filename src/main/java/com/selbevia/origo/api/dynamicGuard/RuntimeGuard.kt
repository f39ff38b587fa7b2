package com.selbevia.origo.api.dynamicGuard

import android.content.Context
import android.os.Process
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * RuntimeGuard class checks for Debuggers and Hooking frameworks during runtime.
 * @property context Context - Application context.
 */
class RuntimeGuard(private val context: Context) : DynamicGuards() {

    private var lastCheckTime: Long = 0

    override fun invokeDebuggerDetectionGuard() {
        GlobalScope.launch {
            // check if the debugger is attached
            if (isDebuggerDetected()) {
                terminate()
            }
        }
    }

    override fun invokeHookDetectionGuard() {
        GlobalScope.launch {
            // Runs only when more than 2000 ms have passed since the last run. Because
            // lastCheckTime starts at 0, the first call always runs.
            if (isTimedOut()) {
                // The time is recorded before the detection runs, so the next 2000 ms are skipped
                // whatever the result.
                lastCheckTime = System.currentTimeMillis()
                if (isHookDetected(context)) {
                    terminate()
                }
            }
        }
    }

    /**
     * Check whether more than 2 seconds have passed since the last check.
     */
    private fun isTimedOut(): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeDifference: Long = currentTime - lastCheckTime
        return timeDifference > 2000
    }

    companion object {
        /**
         * Kill the SDK application abruptly
         */
        @JvmStatic
        private fun terminate() {
            // Kills the current process without returning, so no cleanup or callbacks run.
            Process.myPid().let { Process.killProcess(it) }
        }
    }

}
