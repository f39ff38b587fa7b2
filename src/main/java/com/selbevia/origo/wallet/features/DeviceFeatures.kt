/*
 * Answers whether the device reports certain system features, picks one of several strings by
 * screen size class, and checks whether Google Play Services is available. Each name passed to
 * PackageManager.hasSystemFeature is built at run time by decode. For each character, decode calls
 * four helpers that it loads reflectively through ResourceLoader and caches in
 * ResourceLoader.methodCache under fixed integer keys. The top-level mutable fields are shared:
 * the public functions update stateA and stateB modulo 128, decode updates cursorA, methodName
 * reads stringTable, and the xorKey fields feed decode's final character mixing.
 */
package com.selbevia.origo.wallet.features

import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.android.gms.common.GoogleApiAvailability
import com.guard.runtime.DecodeState
import com.guard.runtime.loader.ResourceLoader
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Each xorKey field is XORed with this mask inside decode before use, so the stored field values
 * never enter the output directly.
 */
private const val KEY_MASK = -0x1ec71b82654fa764L

/**
 * Read by methodName; when it is null, methodName adds position into the starting value before its
 * loop.
 */
private var stringTable: ByteArray? = byteArrayOf()
private var stringTableBase = 80
private var cursorA = 0
private var cursorB = 1
private var stateA = 0
private var stateB = 1
private var xorKeyInt = -1699719012
private var xorKeyChar = '\uf35d'
private var xorKeyLong = -2217771588362676068

public fun hasDeviceFeature(context: Context): Boolean {
    // The parity of counter picks the decode arguments; for example, with stateB at its initial 1,
    // counter is 42, which is even, so stateA becomes 42 and the first branch runs.
    val counter = stateB + 41
    stateA = counter % 128
    val packageManager = context.packageManager
    val featureName = if (counter % 2 == 0) {
        // decode adds the third argument to the third character of its table copy.
        decode((Process.myPid() shr 22).toChar(), "\u0000\u0000\u0000\u0000", ViewConfiguration.getScrollDefaultDelay() shr 16, "", "")
    } else {
        decode((Process.myPid() shl 14).toChar(), "\u0000\u0000\u0000\u0000", ViewConfiguration.getScrollDefaultDelay() - 26, "", "")
    }
    return packageManager.hasSystemFeature(featureName.intern())
}

public fun hasHardwareFeature(context: Context): Boolean {
    // With stateB at 1, counter is 126, which is even, so the shr 16 branch runs.
    val counter = stateB + 125
    stateA = counter % 128
    val packageManager = context.packageManager
    val featureName = if (counter % 2 != 0) {
        decode(View.MeasureSpec.getSize(0).toChar(), "\u0000\u0000\u0000\u0000", ViewConfiguration.getMaximumFlingVelocity() shr 7, "", "")
    } else {
        decode(View.MeasureSpec.getSize(0).toChar(), "\u0000\u0000\u0000\u0000", ViewConfiguration.getMaximumFlingVelocity() shr 16, "", "")
    }
    val hasFeature = packageManager.hasSystemFeature(featureName.intern())
    // After the query, stateB is derived from stateA plus 57; an odd sum returns the feature
    // result, and an even sum reaches the throw.
    val next = stateA + 57
    stateB = next % 128
    if (next % 2 != 0) {
        return hasFeature
    }
    throw NullPointerException()
}

public fun hasSoftwareFeature(context: Context): Boolean {
    val counter = stateB + 103
    stateA = counter % 128
    val packageManager = context.packageManager
    // There is no parity branch here; Gravity.getAbsoluteGravity(0, 0) supplies decode's shift.
    val featureName = decode((Process.myPid() shr 22).toChar(), "\u0000\u0000\u0000\u0000", Gravity.getAbsoluteGravity(0, 0), "", "")
    val hasFeature = packageManager.hasSystemFeature(featureName.intern())
    val next = stateA + 121
    stateB = next % 128
    if (next % 2 != 0) {
        return hasFeature
    }
    throw NullPointerException()
}

public fun getScreenLayoutFeatureName(context: Context): String {
    val counter = stateB + 113
    stateA = counter % 128
    // Masking with 0xf extracts the screen size class; values 3 and above (large and xlarge) take
    // this path.
    if ((context.resources.configuration.screenLayout and 0xf) >= 3) {
        val next = stateA + 39
        stateB = next % 128
        val name = if (next % 2 != 0) {
            val cpuTime = Process.getElapsedCpuTime()
            // cpuTime.sign is 1 for positive CPU time, giving a shift of 0, and 0 for zero CPU
            // time, giving a shift of 1.
            decode((37426 - (Process.myTid() shr 22)).toChar(), "\u0000\u0000\u0000\u0000", 1 - cpuTime.sign, "", "")
        } else {
            val cpuTime = Process.getElapsedCpuTime()
            // Shifting 0 right by any amount stays 0, so this branch always passes a shift of 0.
            decode((37426 - (Process.myTid() ushr 26)).toChar(), "\u0000\u0000\u0000\u0000", 0 ushr cpuTime.sign, "", "")
        }
        return name.intern()
    }
    // Smaller size classes use a different mask, with the shift taken from the low byte of the
    // modifier meta mask plus one.
    val name = decode((43549 - (Process.myPid() shr 22)).toChar(), "\u0000\u0000\u0000\u0000", KeyEvent.getModifierMetaStateMask().toByte() + 1, "", "")
    return name.intern()
}

public fun isPlayServicesAvailable(context: Context): Boolean {
    val counter = stateA + 49
    stateB = counter % 128
    val availability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
    // A status of 0 is ConnectionResult.SUCCESS; any other status returns false without a second
    // update to stateB.
    val status = availability.isGooglePlayServicesAvailable(context)
    if (status == 0) {
        val next = stateA + 53
        stateB = next % 128
        // An odd stateA plus 53 returns true; an even sum throws.
        if (next % 2 != 0) {
            return true
        }
        throw NullPointerException()
    }
    return false
}

// Decodes an obfuscated string; the cipher steps are looked up reflectively and cached.
private fun decode(mask: Char, table: String, shift: Int, key: String, data: String): String {
    val dataChars = data.toCharArray()
    val keySource = key.toCharArray()
    var step = cursorB + 103
    cursorA = step % 128
    val tableSource = table.toCharArray()
    step = cursorB + 51
    cursorA = step % 128
    // DecodeState carries index and current between this loop and the reflective helpers, which
    // receive it as their first argument.
    val state = DecodeState()
    val keyChars = CharArray(keySource.size)
    val tableChars = CharArray(tableSource.size)
    System.arraycopy(keySource, 0, keyChars, 0, keySource.size)
    System.arraycopy(tableSource, 0, tableChars, 0, tableSource.size)
    // This requires key to have at least one character and table to have at least three; the
    // working copies are mutated as the loop runs.
    keyChars[0] = (keyChars[0].code xor mask.code).toChar()
    tableChars[2] = (tableChars[2].code + shift).toChar()
    val result = CharArray(dataChars.size)
    state.index = 0
    // One output character is produced per data character, so the result has the same length as
    // data.
    while (state.index < dataChars.size) {
        cursorA = (cursorB + 51) % 128
        val tableIndex = try {
            // On a cache miss, the owning class is loaded and the method is resolved once, then
            // stored, so later iterations and calls skip reflection.
            var method = ResourceLoader.methodCache.get(257907309)
            if (method == null) {
                val cpuTime = Process.getElapsedCpuTime()
                val owner = ResourceLoader.loadClass(
                    cpuTime.sign + 646,
                    ((ViewConfiguration.getPressedStateDuration() shr 16) + 22488).toChar(),
                    19 - (ViewConfiguration.getTouchSlop() shr 8)
                ) as Class<*>
                method = owner.getMethod(methodName(1, 0, 0), Any::class.java)
                ResourceLoader.methodCache.put(257907309, method)
            }
            (method as Method).invoke(null, state) as Int
        } catch (e: Throwable) {
            // This unwraps InvocationTargetException so that the helper's own exception propagates
            // rather than the reflection wrapper.
            throw e.cause ?: e
        }
        val keyIndex = try {
            var method = ResourceLoader.methodCache.get(-389344561)
            if (method == null) {
                method = (ResourceLoader.loadClass(
                    TextUtils.indexOf("", "") + 17,
                    (TextUtils.indexOf("", '0', 0) + 44324).toChar(),
                    17 - TextUtils.indexOf("", "", 0)
                ) as Class<*>).getMethod("", Any::class.java)
                ResourceLoader.methodCache.put(-389344561, method)
            }
            (method as Method).invoke(null, state) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // Indexing by state.index % 4 requires key to hold at least four characters.
        val keyProduct = keyChars[state.index % 4].code * 32718
        val tableChar = tableChars[tableIndex]
        try {
            var method = ResourceLoader.methodCache.get(-589121595)
            if (method == null) {
                val classId = TextUtils.indexOf("", '0') + 769
                val classKey = (52457 - TextUtils.getOffsetAfter("", 0)).toChar()
                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                val owner = ResourceLoader.loadClass(classId, classKey, packedPosition.sign + 18) as Class<*>
                method = owner.getMethod(
                    methodName(0, 0, 0),
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                ResourceLoader.methodCache.put(-589121595, method)
            }
            (method as Method).invoke(null, state, keyProduct, tableChar.code)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val swapProduct = keyChars[keyIndex].code * 32718
        val swapChar = tableChars[tableIndex]
        val mixedChar = try {
            var method = ResourceLoader.methodCache.get(1004593538)
            if (method == null) {
                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                method = (ResourceLoader.loadClass(
                    zoomTimeout.sign + 1369,
                    TextUtils.indexOf("", "").toChar(),
                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 17
                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ResourceLoader.methodCache.put(1004593538, method)
            }
            (method as Method).invoke(null, swapProduct, swapChar.code) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // Writing back at keyIndex means later iterations read the updated table and key
        // characters, so each output character depends on the ones before it.
        tableChars[keyIndex] = mixedChar
        keyChars[keyIndex] = state.current
        val position = state.index
        val dataChar = dataChars[state.index]
        // Each xorKey field is unmasked by XOR with KEY_MASK, then combined with the key and data
        // characters and truncated to a Char.
        val mixed = (keyChars[keyIndex].code xor dataChar.code).toLong() xor (xorKeyLong xor KEY_MASK)
        result[position] = ((xorKeyInt.toLong() xor KEY_MASK).toInt().toLong() xor mixed
                xor (xorKeyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
        state.index++
    }
    return String(result)
}

// Builds a reflective method name from the byte table.
private fun methodName(seed: Short, length: Short, start: Short): String {
    // value starts at 114 minus seven times seed, so seed 1 gives 107 and seed 0 gives 114;
    // position starts at 3 minus four times start.
    var value = 114 - seed * 7
    var position = 3 - start * 4
    // The output holds length * 2 + 1 bytes, so a length of 0 yields a single byte.
    val size = length * 2 + 1
    val table = stringTable
    val out = ByteArray(size)
    val last = size - 1
    if (table == null) {
        value += position
    }
    var index = 0
    while (true) {
        // Each byte is the running value truncated to 8 bits, and the loop returns right after
        // writing the last index.
        out[index] = value.toByte()
        position++
        if (index == last) {
            return String(out, Charsets.ISO_8859_1)
        }
        // Each later byte adds the next stringTable entry to the running value; with a length of
        // 0, the function returns before stringTable is read.
        val next = table!![position]
        index++
        value += next
    }
}
