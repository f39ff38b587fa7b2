/*
 * Holds the synchronization settings of a provisioning response: sync type, read interval,
 * frequency, retry attempt count and retry interval. Gson maps these from the JSON keys named in
 * @SerializedName, and Serializable lets the object go through Java serialization. equals and
 * hashCode compare and mix the five fields in the same order. toString places each field value
 * after a label that the companion's decode builds at runtime. decode works on mutable companion
 * state (byteTable, shortTable, offsetKey, indexKey, seed) that every instance shares, and it
 * calls helper methods located reflectively through ResourceLoader, whose names methodName builds.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.support.runtime.DecodeState3
import com.support.runtime.reflect.ResourceLoader
import java.io.Serializable
import java.lang.reflect.Method

/**
 * The properties are var, so changing one after the object is stored in a hash-based collection
 * changes its hashCode and can make the entry unreachable.
 */
data class OrigoProvisioningSynchronization(
    @SerializedName("type")
    var syncType: String,
    @SerializedName("readInterval")
    var readInterval: Long,
    @SerializedName("frequency")
    var frequency: Long,
    @SerializedName("retryAttempt")
    var retryAttempt: Int,
    @SerializedName("retryInterval")
    var retryInterval: Long,
) : Serializable {
    companion object {
        // 0xd37dc2c151063f45 as a signed long
        private const val MASK = -0x2c823d3eaef9c0bbL
        /**
         * Read only by methodName. While it is an empty array, methodName calls with length 0
         * never index into it.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Read by decode only when byteTable is null.
         */
        private var shortTable: ShortArray? = null
        private var offsetKey = 1359363905
        private var indexKey = -1676892923
        /**
         * Decode's main source table; when it is null, decode falls back to shortTable for both
         * the length and the characters.
         */
        private var byteTable: ByteArray? = byteArrayOf()
        /**
         * Passed unchanged as the third argument of the reflective call that produces the first
         * decoded character.
         */
        private var seed = 13006564

        /**
         * A NaN argument fails both comparisons and yields -1.
         */
        private fun signum(value: Float): Int {
            return if (value > 0f) 1 else if (value == 0f) 0 else -1
        }

        // Decodes a protected string into out[0].
        private fun decode(
            shift: Short,
            key: Int,
            mask: Byte,
            lengthKey: Int,
            start: Int,
            out: Array<Any?>
        ) {
            // Carries index, current, previous and count between the reflective call and the
            // character loop below.
            val state = DecodeState3()
            val builder = StringBuilder()
            // The reflective method is called with (lengthKey, offsetKey). A result of -1 means
            // the length must instead be read from a table.
            var length = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = offsetKey
                args[0] = lengthKey
                // The same cache key is used for the index lookup further down, so once either
                // site stores the Method, the other site reuses it without loading the class
                // again.
                var method = ResourceLoader.cache.get(-1649818114)
                if (method == null) {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val type = ResourceLoader.loadClass(
                        1199 - (ViewConfiguration.getTouchSlop() shr 8),
                        View.getDefaultSize(0, 0).toChar(),
                        elapsedRealtime.compareTo(0L) + 19
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    methodName(0, -1, 0, name)
                    method = type.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ResourceLoader.cache.put(-1649818114, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown by the target, so the cause is rethrown to
                // surface the helper's own exception; an exception without a cause is rethrown as
                // is.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            val lengthFromTable = length == -1
            if (lengthFromTable) {
                // When byteTable exists, each byte goes through a reflectively found int-to-byte
                // method into a new array of the same size.
                var bytes = byteTable
                if (bytes != null) {
                    val size = bytes.size
                    val converted = ByteArray(size)
                    var position = 0
                    while (position < size) {
                        val value = bytes[position]
                        val convertedValue = try {
                            val args = arrayOf<Any?>(value.toInt())
                            var method = ResourceLoader.cache.get(1171720152)
                            if (method == null) {
                                val type = ResourceLoader.loadClass(
                                    Drawable.resolveOpacity(0, 0) + 346,
                                    (54151 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                                    View.MeasureSpec.getSize(0) + 27
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                methodName(51, -1, 0, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ResourceLoader.cache.put(1171720152, method)
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        converted[position] = convertedValue
                        position++
                    }
                    bytes = converted
                }
                if (bytes != null) {
                    val table = byteTable
                    // Index into byteTable, computed by the same two-int helper from (start,
                    // indexKey).
                    val tableIndex = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = indexKey
                        args[0] = start
                        var method = ResourceLoader.cache.get(-1649818114)
                        if (method == null) {
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val type = ResourceLoader.loadClass(
                                1198 - ImageFormat.getBitsPerPixel(0),
                                TextUtils.getCapsMode("", 0, 0).toChar(),
                                21 - elapsedCpuTime.compareTo(0L)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(0, -1, 0, name)
                            method = type.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ResourceLoader.cache.put(-1649818114, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    // The table byte and offsetKey, each XORed with MASK, are added and truncated
                    // to a byte, so the length lies in -128..127.
                    length = ((table!![tableIndex].toLong() xor MASK).toInt().toByte() +
                            (offsetKey.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    // Short-table variant: the index is start plus indexKey XOR MASK, and the
                    // length is truncated to a short instead of a byte.
                    length = ((shortTable!![start + (indexKey.toLong() xor MASK).toInt()].toLong() xor MASK)
                        .toInt().toShort() + (offsetKey.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips all building, so out[0] receives an empty string.
            if (length > 0) {
                // Characters are read backwards: state.index starts at this end position, plus one
                // when the length came from a table, and is decremented for each character.
                val end = start + length - 2 + (indexKey.toLong() xor MASK).toInt()
                val extra = if (lengthFromTable) 1 else 0
                state.index = end + extra
                // Called with (state, key, seed, builder). It returns the builder, and the first
                // character is taken from state.current afterwards.
                val result = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = seed
                    args[1] = key
                    args[0] = state
                    var method = ResourceLoader.cache.get(-986246764)
                    if (method == null) {
                        val type = ResourceLoader.loadClass(
                            Color.rgb(0, 0, 0) + 16778257,
                            (40755 - KeyEvent.normalizeMetaState(0)).toChar(),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 20
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(50, -1, 0, name)
                        method = type.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ResourceLoader.cache.put(-986246764, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                (result as StringBuilder).append(state.current)
                state.previous = state.current
                var bytes = byteTable
                if (bytes != null) {
                    val size = bytes.size
                    val converted = ByteArray(size)
                    for (position in 0 until size) {
                        converted[position] = (bytes[position].toLong() xor MASK).toInt().toByte()
                    }
                    bytes = converted
                }
                // Picks byteTable or shortTable for every remaining character of this string; the
                // choice does not change mid-string.
                val useBytes = bytes != null
                state.count = 1
                // Each character is the previous character's code plus ((table value + shift),
                // narrowed, XOR mask). Example: previous 65, value + shift = 2, mask = 1 gives 65
                // + (2 xor 1) = 68.
                while (state.count < length) {
                    if (useBytes) {
                        // Post-decrement reads the current position first, then moves one entry to
                        // the left.
                        val value = (byteTable!![state.index--].toLong() xor MASK).toInt().toByte()
                        state.current =
                            (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.index--].toLong() xor MASK).toInt().toShort()
                        state.current =
                            (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            out[0] = builder.toString()
        }

        // Builds a reflective method name from nameBytes into out[0].
        private fun methodName(first: Int, offset: Short, length: Byte, out: Array<Any?>) {
            // The first output byte is 118 - first, so the calls with first 0, 50 and 51 produce
            // three different names.
            var value = 118 - first
            // Three bytes per length unit plus one; length 0 gives a one-byte name.
            val size = length * 3 + 1
            val source = nameBytes
            // With offset -1 this starts at 3, and the increment before each read means the first
            // byte read is at index 4.
            var position = offset + 4
            val result = ByteArray(size)
            var index = -1
            val last = size - 1
            // With no source array, the starting value comes from the position and the last index
            // instead of from first.
            if (source == null) {
                value = position + last
                index = -1
            }
            while (true) {
                index++
                position++
                result[index] = value.toByte()
                // Returns once the last slot is filled, before any read of source, so a one-byte
                // name never touches nameBytes.
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one char in 0..255, so the name keeps
                    // one character per byte.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // Each further byte adds the next source byte to the running value, so every
                // character depends on all earlier ones.
                value += source!![position]
            }
        }
    }

    /**
     * The identity check returns early; otherwise the fields are compared in declaration order and
     * the first mismatch returns false.
     */
    override operator fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is OrigoProvisioningSynchronization) return false
        val that = o
        if (syncType != that.syncType) return false
        if (readInterval != that.readInterval) return false
        if (frequency != that.frequency) return false
        if (retryAttempt != that.retryAttempt) return false
        return retryInterval == that.retryInterval
    }

    /**
     * Combines the same five fields as equals with the multiplier 31, so objects that are equal
     * get equal hashes. Each Long hashes as its value XOR its upper 32 bits.
     */
    override fun hashCode(): Int {
        var result = syncType.hashCode()
        result = 31 * result + readInterval.hashCode()
        result = 31 * result + frequency.hashCode()
        result = 31 * result + retryAttempt.hashCode()
        result = 31 * result + retryInterval.hashCode()
        return result
    }

    /**
     * Builds the text by alternating decoded labels with field values: five labels each come
     * before a field, and a sixth piece is appended after retryInterval. The starting capacity of
     * 188 only presizes the builder.
     */
    override fun toString(): String {
        val builder = StringBuilder(188)
        var out = arrayOfNulls<Any>(1)
        // Each decode call gets its own start argument, which picks where in the tables its text
        // begins. The other arguments control the character transformation.
        decode(
            (-1 - ExpandableListView.getPackedPositionChild(0L)).toShort(),
            signum(TypedValue.complexToFraction(0, 0.0f, 0.0f)) - 1371556178,
            (-117 - Drawable.resolveOpacity(0, 0)).toByte(),
            Color.blue(0) - 5,
            854943168 - Color.alpha(0),
            out
        )
        // intern returns the canonical pooled instance of the decoded label before it is appended.
        builder.append((out[0] as String).intern()).append(syncType)
        // A fresh one-slot array for each decode, so each label is read from its own array.
        out = arrayOfNulls(1)
        decode(
            (SystemClock.uptimeMillis().compareTo(0L) - 1).toShort(),
            (ViewConfiguration.getEdgeSlop() shr 16) - 1371556213,
            (105 - KeyEvent.normalizeMetaState(0)).toByte(),
            View.MeasureSpec.getSize(0) - 5,
            TextUtils.getOffsetAfter("", 0) + 854943210,
            out
        )
        builder.append((out[0] as String).intern()).append(readInterval)
        out = arrayOfNulls(1)
        decode(
            Color.green(0).toShort(),
            ImageFormat.getBitsPerPixel(0) - 1371556212,
            (TextUtils.indexOf("", "", 0) - 13).toByte(),
            (android.os.Process.myTid() shr 22) - 5,
            854943225 - (KeyEvent.getMaxKeyCode() shr 16),
            out
        )
        builder.append((out[0] as String).intern()).append(frequency)
        out = arrayOfNulls(1)
        decode(
            (KeyEvent.getModifierMetaStateMask().toByte() + 1).toShort(),
            -1371556213 - signum(TypedValue.complexToFraction(0, 0.0f, 0.0f)),
            (-4 - signum(TypedValue.complexToFloat(0))).toByte(),
            -5 - KeyEvent.normalizeMetaState(0),
            854943237 - (ViewConfiguration.getEdgeSlop() shr 16),
            out
        )
        builder.append((out[0] as String).intern()).append(retryAttempt)
        out = arrayOfNulls(1)
        decode(
            (ViewConfiguration.getJumpTapTimeout() shr 16).toShort(),
            -1371556213 - ExpandableListView.getPackedPositionType(0L),
            (-63 - signum(AudioTrack.getMaxVolume())).toByte(),
            Color.rgb(0, 0, 0) + 16777211,
            View.resolveSizeAndState(0, 0, 0) + 854943252,
            out
        )
        builder.append((out[0] as String).intern()).append(retryInterval)
        out = arrayOfNulls(1)
        decode(
            (ViewConfiguration.getWindowTouchSlop() shr 8).toShort(),
            TextUtils.getCapsMode("", 0, 0) - 1371556216,
            (105 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toByte(),
            -5 - (ViewConfiguration.getEdgeSlop() shr 16),
            854943268 - View.MeasureSpec.makeMeasureSpec(0, 0),
            out
        )
        // The last decoded piece follows retryInterval and ends the string.
        return builder.append((out[0] as String).intern()).toString()
    }
}
