/*
 * Holds a GoogleWallet and an OrigoPositioningResponse that Gson maps from the JSON keys
 * "googleWallet" and "positioning". It offers data-class style accessors, destructuring, copy,
 * equality, hashing and text output over the pair. Each accessor first advances the companion
 * counters flowState and flowStep modulo 128, and the parity of the sum decides whether it returns
 * normally or throws. toString gets its label text from decode, which maps input values through a
 * character table and an offset. Both the table and the offset come from reflective calls into
 * classes loaded by ResourceLoader, and each Method is cached in ResourceLoader.methodCache.
 * decodeName builds the names of those reflected methods from nameBytes.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.shield.runtime.DecodeState2
import com.shield.runtime.loader.ResourceLoader
import java.io.Serializable
import java.lang.reflect.Method

/**
 * The constructor arguments only seed the private stored fields. Later reads and writes go through
 * the properties below, and copy, equals, hashCode and toString use the fields directly.
 */
class ProvisioningData(
    googleWallet: GoogleWallet,
    origoPositioningResponse: OrigoPositioningResponse
) : Serializable {
    /**
     * Gson reads and writes this field under the key "googleWallet" rather than under its Kotlin
     * name.
     */
    @SerializedName("googleWallet")
    private var storedWallet: GoogleWallet = googleWallet

    /**
     * The JSON key is "positioning", so renaming this field does not change the serialized form.
     */
    @SerializedName("positioning")
    private var storedPositioningResponse: OrigoPositioningResponse = origoPositioningResponse

    var googleWallet: GoogleWallet
        get() {
            // The counters start at flowState 0, so the first read computes 81, which is odd, and
            // returns the wallet. An even sum ends in NullPointerException instead.
            val step = flowState + 81
            flowStep = step % 128
            if (step % 2 != 0) {
                return storedWallet
            }
            throw NullPointerException()
        }
        set(value) {
            // Both branches store the value before anything else. Only an odd sum, such as 0 + 91,
            // returns normally, and that branch also moves flowState forward by 49.
            val step = flowState + 91
            flowStep = step % 128
            if (step % 2 != 0) {
                storedWallet = value
                val next = flowStep + 49
                flowState = next % 128
                return
            }
            storedWallet = value
            throw NullPointerException()
        }

    var origoPositioningResponse: OrigoPositioningResponse
        get() {
            // This reads flowStep and writes flowState, then does the reverse, and the parity of
            // the second sum decides the result. With flowStep 1 the first step is 16, and 16 + 79
            // = 95 is odd, so the response is returned.
            val step = flowStep + 15
            flowState = step % 128
            val response = storedPositioningResponse
            val next = flowState + 79
            flowStep = next % 128
            if (next % 2 != 0) {
                return response
            }
            throw ArithmeticException("/ by zero")
        }
        set(value) {
            // The value is written before the parity check, so the new response stays stored even
            // when NullPointerException follows.
            val step = flowState + 105
            flowStep = step % 128
            if (step % 2 != 0) {
                storedPositioningResponse = value
                return
            }
            storedPositioningResponse = value
            throw NullPointerException()
        }

    operator fun component1(): GoogleWallet {
        val state = flowState
        // flowStep is written twice from the same snapshot of flowState, and only the second
        // write, state + 27 mod 128, survives. This method has no throwing path.
        val step = state + 55
        flowStep = step % 128
        val wallet = storedWallet
        val next = state + 27
        flowStep = next % 128
        return wallet
    }

    operator fun component2(): OrigoPositioningResponse {
        val step = flowState + 107
        flowStep = step % 128
        val response = storedPositioningResponse
        val next = flowStep + 93
        flowState = next % 128
        // Here an odd sum throws ArithmeticException and an even sum returns the response, which
        // is the reverse of the getters' rule.
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return response
    }

    /**
     * The defaults read the backing fields directly, so copy never passes through the property
     * getters or their throwing branches.
     */
    fun copy(
        googleWallet: GoogleWallet = this.storedWallet,
        origoPositioningResponse: OrigoPositioningResponse = this.storedPositioningResponse
    ): ProvisioningData {
        val data = ProvisioningData(googleWallet, origoPositioningResponse)
        val step = flowState + 15
        flowStep = step % 128
        return data
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is ProvisioningData) {
            // Both fields must match by their own equals, and a mismatch in either one returns
            // false. The counters change only when other is a ProvisioningData.
            if (storedWallet == other.storedWallet) {
                if (storedPositioningResponse != other.storedPositioningResponse) {
                    return false
                }
                val step = flowState + 61
                flowStep = step % 128
                return true
            }
            val step = flowStep + 77
            flowState = step % 128
        }
        return false
    }

    override fun hashCode(): Int {
        val step = flowStep + 119
        flowState = step % 128
        // An even step gives the usual 31-multiplier combination. On an odd step, Kotlin's shl on
        // Int uses only the low five bits of the count, so 36 shifts by 4 before the multiply.
        return if (step % 2 == 0) storedWallet.hashCode() * 31 + storedPositioningResponse.hashCode()
        else (storedWallet.hashCode() shl 36) * storedPositioningResponse.hashCode()
    }

    override fun toString(): String {
        val wallet = storedWallet
        val response = storedPositioningResponse
        val builder = StringBuilder(90)
        // Each of the three label pieces comes from decode with a shift built from a platform
        // call. A positive uptime compares as 1 against 0, which gives 127.
        val uptime = SystemClock.uptimeMillis()
        val firstShift = uptime.compareTo(0L) + 126
        val first = arrayOfNulls<Any>(1)
        decode(firstShift, null, null, "", first)
        // The result is cast straight to String, so decode has to fill out[0] on every path that
        // returns.
        val withWallet = builder.append((first[0] as String).intern()).append(wallet)
        // TextUtils.indexOf over the empty range 0..0 finds nothing and returns -1, so this shift
        // is also 127.
        val secondShift = 126 - TextUtils.indexOf("", '0', 0, 0)
        val second = arrayOfNulls<Any>(1)
        decode(secondShift, null, null, "", second)
        val withResponse = withWallet.append((second[0] as String).intern()).append(response)
        // resolveOpacity returns its first argument when both arguments are equal, so this gives
        // 127 - 0.
        val thirdShift = 127 - Drawable.resolveOpacity(0, 0)
        val third = arrayOfNulls<Any>(1)
        decode(thirdShift, null, null, "", third)
        val text = withResponse.append((third[0] as String).intern()).toString()
        // The text is already built at this point, and the parity only chooses between returning
        // it and throwing NullPointerException.
        val step = flowStep + 125
        flowState = step % 128
        if (step % 2 == 0) {
            return text
        }
        throw NullPointerException()
    }

    companion object {
        /**
         * nameBytes is the only source that decodeName reads. nameKey is used only through its low
         * two bits: 254 and 3 is 2, so prefix - 2 gives a count of 0 in the step-method lookups.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameKey: Int = 254

        // Branch counters; their parity selects the path taken.
        private var decodeState = 0
        /**
         * decodeState and decodeStep change only inside decode, and flowState and flowStep only in
         * the instance members. Every instance shares all four counters.
         */
        private var decodeStep = 1
        private var flowState = 0
        private var flowStep = 1

        /**
         * This value is the sole int argument to a reflected method, and that method's int result
         * is subtracted from every output character.
         */
        private var charOffsetKey = 1717511425
        /**
         * useByteInput is checked first, so useCharInput matters only when useByteInput is false.
         * When both are false, decode reads codes.
         */
        private var useCharInput = true
        /**
         * Each decode call remaps every entry through a reflected char-to-char method. The
         * remapped copy becomes the lookup table, indexed by the input value plus or minus shift.
         */
        private var alphabet = charArrayOf()
        private var useByteInput = true

        // Decodes an obfuscated string; the result is stored in out[0].
        private fun decode(
            shift: Int,
            codes: IntArray?,
            charsText: String?,
            bytesText: String?,
            out: Array<Any?>
        ) {
            var raw: Any? = bytesText
            // A null bytesText leaves raw null. Otherwise the text is converted to ISO-8859-1
            // bytes, and an even step throws NullPointerException right after the conversion.
            if (bytesText != null) {
                val step = decodeState + 83
                decodeStep = step % 128
                if (step % 2 == 0) {
                    bytesText.toByteArray(charset("ISO-8859-1"))
                    throw NullPointerException()
                }
                raw = bytesText.toByteArray(charset("ISO-8859-1"))
            }
            val bytes = raw as ByteArray?
            val chars = charsText?.toCharArray()
            // DecodeState2 carries length and index so that the reflected step method can see and
            // change the loop position.
            val state = DecodeState2()
            var table = alphabet
            val size = table.size
            val mapped = CharArray(size)
            for (index in 0 until size) {
                val ch = table[index]
                val mappedChar: Char
                try {
                    val args = arrayOf<Any?>(ch.code)
                    // This looks up the cache under a fixed key. On a miss it loads the class,
                    // builds the method name with decodeName and stores the Method, so later calls
                    // skip the loading.
                    var method: Any? = ResourceLoader.methodCache.get(-2026366502)
                    if (method == null) {
                        val type = ResourceLoader.loadClass(
                            1139 - KeyEvent.keyCodeFromString(""),
                            (30529 - Process.getGidForName("")).toChar(),
                            Color.argb(0, 0, 0, 0) + 20
                        ) as Class<*>
                        val prefix: Byte = 0
                        val count: Byte = prefix
                        val name = arrayOfNulls<Any>(1)
                        decodeName(prefix.toInt(), count.toShort(), count, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ResourceLoader.methodCache.put(-2026366502, method)
                    }
                    mappedChar = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                mapped[index] = mappedChar
            }
            // Only the local table is replaced, and alphabet itself keeps its original entries.
            table = mapped

            val key = charOffsetKey
            val offset: Int
            try {
                val args = arrayOf<Any?>(key)
                // The offset method is cached under its own key, so it is loaded once no matter
                // how many times decode runs.
                var method: Any? = ResourceLoader.methodCache.get(183707916)
                if (method == null) {
                    val classId = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 692
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val type = ResourceLoader.loadClass(
                        classId,
                        (-1 - packedPosition.compareTo(0L)).toChar(),
                        20 - actionKeyTimeout.compareTo(0L)
                    ) as Class<*>
                    val prefix: Byte = 3
                    val count = (prefix - 3).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(prefix.toInt(), count.toShort(), count, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ResourceLoader.methodCache.put(183707916, method)
                }
                offset = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }

            if (useByteInput) {
                // The byte path requires bytesText to be non-null, because the !! throws on a null
                // array.
                state.length = bytes!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // The input is read back to front: output position i takes byte length-1-i, so
                    // a three-byte input fills result[0] from bytes[2]. Bytes are signed, so
                    // values above 127 are negative before shift is added.
                    result[state.index] =
                        (table[bytes[state.length - 1 - state.index] + shift].code - offset).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = ResourceLoader.methodCache.get(-772263404)
                        if (method == null) {
                            val type = ResourceLoader.loadClass(
                                1061 - (ViewConfiguration.getTouchSlop() shr 8),
                                (TextUtils.getOffsetBefore("", 0) + 13859).toChar(),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 19
                            ) as Class<*>
                            val prefix = (nameKey and 3).toByte()
                            val count = (prefix - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(prefix.toInt(), count.toShort(), count, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ResourceLoader.methodCache.put(-772263404, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    val step = decodeStep + 21
                    decodeState = step % 128
                }
                out[0] = String(result)
                return
            }

            if (useCharInput) {
                // With an odd step the scan starts at index 1, so result[0] keeps its default
                // char. With an even step it starts at 0.
                val step = decodeStep + 29
                decodeState = step % 128
                val result: CharArray
                if (step % 2 != 0) {
                    state.length = chars!!.size
                    result = CharArray(state.length)
                    state.index = 1
                } else {
                    state.length = chars!!.size
                    result = CharArray(state.length)
                    state.index = 0
                }
                while (state.index < state.length) {
                    // A per-character parity check picks between two formulas, and both paths then
                    // make the same reflected step call.
                    val inner = decodeState + 75
                    decodeStep = inner % 128
                    if (inner % 2 == 0) {
                        result[state.index] =
                            (table[chars[(state.length + 0) / state.index].code ushr shift].code ushr offset).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method: Any? = ResourceLoader.methodCache.get(-772263404)
                            if (method == null) {
                                val classId = AndroidCharacter.getMirror('0').code + 1013
                                val maxVolume = AudioTrack.getMaxVolume()
                                val type = ResourceLoader.loadClass(
                                    classId,
                                    ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 13858).toChar(),
                                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 19
                                ) as Class<*>
                                val prefix = (nameKey and 3).toByte()
                                val count = (prefix - 2).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(prefix.toInt(), count.toShort(), count, name)
                                method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ResourceLoader.methodCache.put(-772263404, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        continue
                    }
                    // This uses the same reversed read as the byte path, but subtracts shift
                    // instead of adding it.
                    result[state.index] =
                        (table[chars[state.length - 1 - state.index].code - shift].code - offset).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = ResourceLoader.methodCache.get(-772263404)
                        if (method == null) {
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val type = ResourceLoader.loadClass(
                                1062 - zoomTimeout.compareTo(0L),
                                (13860 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                                18 - TextUtils.lastIndexOf("", '0')
                            ) as Class<*>
                            val prefix = (nameKey and 3).toByte()
                            val count = (prefix - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(prefix.toInt(), count.toShort(), count, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ResourceLoader.methodCache.put(-772263404, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                }
                val text = String(result)
                val done = decodeState + 97
                decodeStep = done % 128
                // The text is stored only when the final sum is odd, and an even sum throws
                // NullPointerException instead.
                if (done % 2 != 0) {
                    out[0] = text
                    return
                }
                throw NullPointerException()
            }

            // Unlike the other two paths, this loop advances state.index itself through next,
            // without a reflected step call.
            state.length = codes!!.size
            val result = CharArray(state.length)
            var next = 0
            while (true) {
                state.index = next
                if (state.index >= state.length) {
                    break
                }
                val step = decodeStep + 23
                decodeState = step % 128
                // This reads codes in reverse, subtracts shift to pick a table entry, then
                // subtracts offset from that entry.
                result[state.index] = (table[codes[state.length - 1 - state.index] - shift].code - offset).toChar()
                next = state.index + 1
            }
            out[0] = String(result)
        }

        // Builds a method name from nameBytes; the result is stored in out[0].
        private fun decodeName(prefix: Int, count: Short, start: Byte, out: Array<Any?>) {
            // The output size is 1 - 4 * count, so a count of 0 yields a one-byte name. Reading
            // starts at index 4 + 2 * start in nameBytes.
            var index = start * 2 + 4
            val size = 1 - count * 4
            val source = nameBytes
            val base = 111 - prefix
            val result = ByteArray(size)
            var position = -1
            val last = size - 1
            var value: Int
            // If nameBytes is null, the first byte comes from the index arithmetic instead of from
            // base. Otherwise the first byte is 111 - prefix.
            if (source == null) {
                position = -1
                value = -last + index++
            } else {
                value = base
            }
            while (true) {
                position++
                result[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has as many
                    // characters as result has bytes.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // Each later byte is the previous value minus the next source byte, so every name
                // byte depends on all the bytes before it.
                val delta = source!![index]
                index++
                value = -delta + value
            }
        }
    }
}
