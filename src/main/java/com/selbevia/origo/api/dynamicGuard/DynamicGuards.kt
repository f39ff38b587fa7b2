package com.selbevia.origo.api.dynamicGuard

import android.content.Context
import android.content.pm.PackageManager
import android.os.Debug
import java.io.File

/**
 * Base of the runtime guard: the debugger and hook checks that [RuntimeGuard] runs.
 */
abstract class DynamicGuards {

    abstract fun invokeDebuggerDetectionGuard()

    abstract fun invokeHookDetectionGuard()

    /** A debugger is attached or awaited, or another process traces this one. */
    fun isDebuggerDetected(): Boolean =
        Debug.isDebuggerConnected() || Debug.waitingForDebugger() || tracerPid() != 0

    /** A hooking framework is installed, loaded in this process or mapped into its memory. */
    fun isHookDetected(context: Context): Boolean =
        HOOK_PACKAGES.any { isInstalled(context, it) } ||
            HOOK_CLASSES.any { isLoadable(it) } ||
            procLines("maps").any { line -> HOOK_LIBRARIES.any { line.contains(it, ignoreCase = true) } }

    /**
     * Reads the TracerPid line of /proc/self/status. It gives 0 when nothing traces the process,
     * and also when the file or line can't be read or parsed.
     */
    private fun tracerPid(): Int =
        procLines("status").firstOrNull { it.startsWith("TracerPid:") }
            ?.substringAfter(':')?.trim()?.toIntOrNull() ?: 0

    /**
     * Any read failure gives an empty list, so each check built on it reports nothing found
     * instead of throwing.
     */
    private fun procLines(name: String): List<String> =
        try {
            File("/proc/self/$name").readLines()
        } catch (e: Exception) {
            emptyList()
        }

    private fun isInstalled(context: Context, packageName: String): Boolean =
        try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    /**
     * The class is loaded without being initialized, through the system class loader, so no static
     * initializer of a found class runs.
     */
    private fun isLoadable(className: String): Boolean =
        try {
            Class.forName(className, false, ClassLoader.getSystemClassLoader())
            true
        } catch (e: ClassNotFoundException) {
            false
        }

    private companion object {
        val HOOK_PACKAGES = listOf("de.robv.android.xposed.installer", "org.lsposed.manager", "com.saurik.substrate")
        val HOOK_CLASSES = listOf("de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS")
        val HOOK_LIBRARIES = listOf("frida", "XposedBridge", "libsubstrate")
    }
}
