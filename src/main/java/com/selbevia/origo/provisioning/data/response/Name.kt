/*
 * Holds a person's family and given name as a Gson-mapped, Serializable value whose toString
 * assembles its text from three decoded literals placed around the two fields. toString derives an
 * integer key for each literal from a platform call. decryptString then turns an input string and
 * that key into a result through a per-character loop that calls two reflectively loaded methods
 * sharing one DecodeState. Those methods are resolved once and kept in ResourceLoader.methodCache,
 * so later calls skip the class lookup. The companion's counterA and counterB are mutable state
 * shared across calls, and their parity picks the per-character decode branch.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.runtime.DecodeState
import com.guard.runtime.loader.ResourceLoader
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method

/**
 * The SerializedName keys let Gson fill the properties from the JSON fields familyName and
 * givenName, and Serializable allows Java serialization of the pair.
 */
data class Name(
    @SerializedName("familyName") var familyName: String,
    @SerializedName("givenName") var givenName: String
) : Serializable {
    /**
     * The output order is literal, familyName, literal, givenName, literal. Each literal is
     * decoded again on every call and then interned, so repeated calls share one String instance
     * per distinct text.
     */
    override fun toString(): String {
        // 61 is only the starting capacity, and the builder grows if the result is longer.
        val sb = StringBuilder(61)
        val maxVolume = AudioTrack.getMaxVolume()
        // The key is 54252 minus the sign of the maximum volume, so a positive volume such as 1.0f
        // gives 54251 and a zero volume gives 54252.
        val key1 = 54252 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
        val out1 = arrayOfNulls<Any>(1)
        // decryptString either stores a String in out1[0] or throws, so the cast after it holds
        // whenever it returns.
        decryptString("", key1, out1)
        sb.append((out1[0] as String).intern()).append(familyName)
        val cpuTime = Process.getElapsedCpuTime()
        // This uses the same pattern with the sign of elapsed CPU time, so a positive time gives
        // 36973.
        val key2 = 36974 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)
        val out2 = arrayOfNulls<Any>(1)
        decryptString("", key2, out2)
        sb.append((out2[0] as String).intern()).append(givenName)
        // The key subtracts the UTF-16 code of the mirror character that AndroidCharacter reports
        // for '0'.
        val key3 = 50159 - AndroidCharacter.getMirror('0').code
        val out3 = arrayOfNulls<Any>(1)
        decryptString("", key3, out3)
        sb.append((out3[0] as String).intern())
        return sb.toString()
    }

    companion object {
        /**
         * The counters are shared by all instances and calls, and each update keeps them in 0..127
         * through the modulo.
         */
        private var counterA: Int = 0
        private var counterB: Int = 1
        /**
         * This value is mixed into each decoded value in both branches of the first loop.
         */
        private var xorKey: Long = -2370861162641809729L

        // Decodes an encoded string literal and stores the result in result[0].
        @JvmStatic
        private fun decryptString(str: String?, key: Int, result: Array<Any?>) {
            val temp: CharArray?
            if (str != null) {
                val i = counterB + 27
                counterA = i % 128
                temp = str.toCharArray()
            } else {
                temp = null
            }
            val helper = DecodeState()
            helper.key = key
            // A null str leaves temp null, so temp!! throws NullPointerException here; otherwise
            // decodedTemp gets one long per input character.
            val decodedTemp = LongArray(temp!!.size)
            helper.index = 0
            // The loop stops only when helper.index reaches the length, and nothing in this method
            // increments it, so progress depends on the two-argument reflective call advancing
            // helper.
            while (helper.index < temp.size) {
                val i = counterA + 31
                counterB = i % 128
                // For example, with counterA at 0, i is 31, which is odd, so the else branch runs
                // and counterB becomes 31.
                if (i % 2 == 0) {
                    // position is captured before the reflective calls, which receive helper and
                    // may change its index.
                    val position = helper.index
                    val ch = temp[helper.index]
                    val value: Long
                    try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = helper
                        args[1] = helper
                        args[0] = ch.code
                        // The three-argument method is looked up under key 1052715703 and loaded
                        // reflectively only on a cache miss, then stored so later characters reuse
                        // it.
                        var method = ResourceLoader.methodCache[1052715703]
                        if (method == null) {
                            method = (ResourceLoader.loadClass(
                                1353 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                View.MeasureSpec.getMode(0).toChar(),
                                TextUtils.getTrimmedLength("") + 17
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ResourceLoader.methodCache[1052715703] = method
                        }
                        value = (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        // Reflective invoke wraps what the target throws, and rethrowing the cause
                        // surfaces the underlying exception to the caller.
                        throw e.cause ?: e
                    }
                    // The even branch reduces the returned long by a modulo with a value derived
                    // from xorKey.
                    decodedTemp[position] = value % (xorKey / -2820907529250026840L)
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = helper
                        args[0] = helper
                        // The two-argument method is cached under -969532677 and is called after
                        // each character's value is stored.
                        var method = ResourceLoader.methodCache[-969532677]
                        if (method == null) {
                            val length = PointF.length(0.0f, 0.0f)
                            method = (ResourceLoader.loadClass(
                                50 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                                (TextUtils.indexOf("", "", 0, 0) + 35926).toChar(),
                                16 - TextUtils.getTrimmedLength("")
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ResourceLoader.methodCache[-969532677] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val position = helper.index
                    val ch = temp[helper.index]
                    val value: Long
                    try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = helper
                        args[1] = helper
                        args[0] = ch.code
                        var method = ResourceLoader.methodCache[1052715703]
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            method = (ResourceLoader.loadClass(
                                (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 1352,
                                Color.argb(0, 0, 0, 0).toChar(),
                                TextUtils.indexOf("", "", 0, 0) + 17
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ResourceLoader.methodCache[1052715703] = method
                        }
                        value = (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The odd branch combines the returned long with xorKey by XOR instead of
                    // modulo.
                    decodedTemp[position] = value xor (xorKey xor 0xd8da1f8c46d3caa8uL.toLong())
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = helper
                        args[0] = helper
                        var method = ResourceLoader.methodCache[-969532677]
                        if (method == null) {
                            val realtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            method = (ResourceLoader.loadClass(
                                51 - (if (realtimeNanos < 0L) -1 else if (realtimeNanos == 0L) 0 else 1),
                                (35927 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                                16 - ExpandableListView.getPackedPositionGroup(0L)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ResourceLoader.methodCache[-969532677] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // The second pass narrows each long to a char, and toInt().toChar() keeps the low 16
            // bits, so 0x10041 becomes 'A' because 65601 minus 65536 is 65.
            val charTemp = CharArray(temp.size)
            // helper.index is reset so the second pass starts again from the first character.
            helper.index = 0
            while (helper.index < temp.size) {
                val i = counterB + 113
                counterA = i % 128
                charTemp[helper.index] = decodedTemp[helper.index].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = helper
                    args[0] = helper
                    // This is the same cached method as in the first loop, and it is again the
                    // only call that can move helper.index forward.
                    var method = ResourceLoader.methodCache[-969532677]
                    if (method == null) {
                        method = (ResourceLoader.loadClass(
                            TextUtils.indexOf("", "", 0, 0) + 50,
                            (35926 - Color.green(0)).toChar(),
                            Color.rgb(0, 0, 0) + 16777232
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ResourceLoader.methodCache[-969532677] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The text is returned through the single-slot out array rather than as a return
            // value.
            result[0] = String(charTemp)
        }
    }
}
