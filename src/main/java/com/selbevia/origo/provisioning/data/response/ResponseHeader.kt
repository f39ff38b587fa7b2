/*
 * Formats a three-field status header as text, where each label placed before a field is produced
 * at runtime by decodeString instead of being stored as a literal. decodeString runs each pair of
 * chars through 16 rounds. The mixing step of each round is a static four-int method that is
 * looked up by reflection and memoised in ResourceLoader.methodCache. A shared CharPairDecoder
 * position is then advanced through another cached reflective call. decodeMethodName builds the
 * round method's name from methodNameBytes, and all lookups happen lazily, so only the first call
 * pays the reflection cost.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.shield.runtime.CharPairDecoder
import com.shield.runtime.reflect.ResourceLoader
import java.io.Serializable
import java.lang.reflect.Method

/**
 * Equality and hashCode come from the three strings; only toString is customised.
 */
data class ResponseHeader(val statusCode: String, val statusMessage: String, val subStatusCode: String) : Serializable {

    override fun toString(): String {
        // 107 is only an initial capacity; the builder grows if labels and values are longer.
        val builder = StringBuilder(107)
        // When the empty-needle search returns its start of 0, the first label length is 26.
        val headerLength = 26 - TextUtils.indexOf("", "", 0)
        builder.append(decodeString("", headerLength).intern()).append(statusCode)
        // A packed position of 0 is a group position, for which the child index is -1, making this
        // length 16.
        val messageLabelLength = 15 - ExpandableListView.getPackedPositionChild(0L)
        builder.append(decodeString("", messageLabelLength).intern()).append(statusMessage)
        val maxVolume = AudioTrack.getMaxVolume()
        // The sign of the maximum volume is added to 15: a positive maximum gives 16, zero gives
        // 15 and a negative one gives 14.
        val subStatusLabelLength = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 15
        builder.append(decodeString("", subStatusLabelLength).intern()).append(subStatusCode)
        // lastIndexOf on an empty string finds nothing and returns -1, so the closing piece has
        // length 1.
        val closingLength = -TextUtils.lastIndexOf("", '0', 0, 0)
        return builder.append(decodeString("", closingLength).intern()).toString()
    }

    private companion object {
        /**
         * Deltas read by decodeMethodName, one per char after the first.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()

        private const val roundKey1 = '\u5704'
        private const val roundKey2 = '\ube1e'
        private const val roundKey3 = '\ub61a'
        private const val roundKey4 = '\uc7fb'

        // Low 16 bits of the key mixed with the fixed mask
        private fun maskedKey(key: Char): Int =
            (key.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code

        // Decodes the given text two chars at a time in 16 rounds and keeps the first `length` chars
        private fun decodeString(encoded: String, length: Int): String {
            val input = encoded.toCharArray()
            val state = CharPairDecoder()
            val output = CharArray(input.size)
            state.index = 0
            val block = CharArray(2)
            // Input is consumed in pairs, so its length must be even; an odd length makes
            // input[state.index + 1] go out of bounds.
            while (state.index < input.size) {
                block[0] = input[state.index]
                block[1] = input[state.index + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, so the
                // second round uses 58224 - 40503 = 17721.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    val mixedLeft = (left.code + sum) xor ((left.code shl 4) + maskedKey(roundKey1))
                    val shiftedLeft = left.code ushr 5
                    // The right half is replaced first, using the mixed old left half; the left
                    // half is then replaced from the new right half, so these two steps must stay
                    // in this order.
                    val newRight: Char = try {
                        // Both halves share cache key -1924546331, so whichever branch resolves
                        // the method first fills the cache, and the other branch's lookup is
                        // skipped from then on.
                        var method = ResourceLoader.methodCache[-1924546331]
                        if (method == null) {
                            val roundClass = ResourceLoader.resolveClass(
                                View.resolveSizeAndState(0, 0, 0) + 829,
                                (Gravity.getAbsoluteGravity(0, 0) + 55886).toChar(),
                                19 - (ViewConfiguration.getLongPressTimeout() shr 16)
                            ) as Class<*>
                            method = roundClass.getMethod(
                                decodeMethodName(0, 0, -1),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ResourceLoader.methodCache[-1924546331] = method
                        }
                        (method as Method).invoke(null, right.code, mixedLeft, shiftedLeft, roundKey4.code) as Char
                    } catch (e: Throwable) {
                        // Reflective invoke wraps errors in InvocationTargetException; rethrowing
                        // the cause surfaces the round method's own exception.
                        throw e.cause ?: e
                    }
                    block[1] = newRight
                    val currentLeft = block[0]
                    val mixedRight = (newRight.code + sum) xor ((newRight.code shl 4) + maskedKey(roundKey3))
                    val shiftedRight = newRight.code ushr 5
                    val newLeft: Char = try {
                        var method = ResourceLoader.methodCache[-1924546331]
                        if (method == null) {
                            val classId = ((Process.getThreadPriority(0) + 20) shr 6) + 829
                            val maxVolume = AudioTrack.getMaxVolume()
                            val roundClass = ResourceLoader.resolveClass(
                                classId,
                                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 55885).toChar(),
                                MotionEvent.axisFromString("") + 20
                            ) as Class<*>
                            method = roundClass.getMethod(
                                decodeMethodName(0, 0, -1),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ResourceLoader.methodCache[-1924546331] = method
                        }
                        (method as Method).invoke(null, currentLeft.code, mixedRight, shiftedRight, roundKey2.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                // After all rounds, the pair is written back at the same position it was read
                // from.
                output[state.index] = block[0]
                output[state.index + 1] = block[1]
                // Moves the decoder state on to the next pair
                try {
                    // Nothing else in the loop changes state.index, so the while loop ends only if
                    // this call moves it forward.
                    var method = ResourceLoader.methodCache[339271358]
                    if (method == null) {
                        method = (ResourceLoader.resolveClass(
                            17 - Color.red(0),
                            (MotionEvent.axisFromString("") + 44324).toChar(),
                            17 - TextUtils.indexOf("", "", 0, 0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ResourceLoader.methodCache[339271358] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // String throws if length exceeds output.size, so the length passed in must not be
            // larger than the encoded text.
            return String(output, 0, length)
        }

        // Builds the reflective method name from the stored byte deltas
        private fun decodeMethodName(offsetSeed: Byte, lengthSeed: Byte, indexSeed: Byte): String {
            // With the seeds (0, 0, -1) used here, index is 3, value is 115 and length is 1, so
            // the loop stores one byte and stops before reading source.
            var index = indexSeed + 4
            var value = 115 - offsetSeed * 4
            val length = lengthSeed * 3 + 1
            val source = methodNameBytes
            val out = ByteArray(length)
            val last = length - 1
            // A null table shifts the starting value by last instead of taking it from the deltas.
            if (source == null) {
                value += last
            }
            var pos = 0
            while (true) {
                out[pos] = value.toByte()
                if (pos == last) {
                    break
                }
                pos++
                index++
                value += source!![index]
            }
            // Each byte becomes one char with a zero high byte
            return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
    }
}
