/*
 * Holds a type and SDK version pair that Gson reads and writes under the keys "type" and
 * "sdkVersion", with equality and hashing over both fields. Its toString fetches three text
 * fragments from the companion's decodeString and places type and sdkVersion between them.
 * decodeString gets a length and a start index from static methods it finds by reflection and
 * keeps in ResourceLoader.methodCache, then walks backward through decodeData or decodeShorts,
 * adding each XOR-keyed delta to the previous character. decodeLookupName builds the reflected
 * method names, and the companion's init fills lookupNameData and decodeSeed before any of this
 * runs.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.protection.runtime.DecodeState3
import com.protection.runtime.reflect.ResourceLoader
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Used for wrapping :
 * - type
 * - sdkVersion
 */
data class IdentityPositioning(
    @SerializedName("type")
    var type: String,

    @SerializedName("sdkVersion")
    var sdkVersion: String
) {

    /**
     * Checks identity first, then the type, then both fields, matching the two fields used by
     * hashCode so equal objects always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdentityPositioning) {
            return false
        }
        if (type != other.type) {
            return false
        }
        return sdkVersion == other.sdkVersion
    }

    /**
     * Uses the usual 31 multiplier with Int overflow wrapping; for example, hashes of 2 and 5 give
     * 2 * 31 + 5 = 67.
     */
    override fun hashCode(): Int {
        return type.hashCode() * 31 + sdkVersion.hashCode()
    }

    /**
     * Each decodeString call writes its result into a one-slot array, and the output is head +
     * type + middle + sdkVersion + tail; the capacity of 71 is only a starting size and the
     * builder grows past it.
     */
    override fun toString(): String {
        val builder = StringBuilder(71)
        val head = arrayOfNulls<Any>(1)
        decodeString(
            (55 - TextUtils.getCapsMode("", 0, 0)).toShort(),
            Gravity.getAbsoluteGravity(0, 0) - 44272521,
            TextUtils.getCapsMode("", 0, 0).toByte(),
            TextUtils.getOffsetAfter("", 0) - 81,
            Color.argb(0, 0, 0, 0) - 709792082,
            head
        )
        // The sign of the thread time is turned into -1, 0 or 1 and subtracted from 1 to make the
        // mask byte, so a positive time gives 1 - 1 = 0.
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        val middle = arrayOfNulls<Any>(1)
        decodeString(
            (-29 - TextUtils.indexOf("", "", 0, 0)).toShort(),
            TextUtils.getOffsetBefore("", 0) - 44272550,
            (1 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toByte(),
            -81 - Drawable.resolveOpacity(0, 0),
            View.resolveSize(0, 0) - 709792057,
            middle
        )
        // These three readings feed the same kind of three-way sign test; for example, a positive
        // uptime makes lengthKey -80 - 1 = -81.
        val minVolume = AudioTrack.getMinVolume()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val uptimeMillis = SystemClock.uptimeMillis()
        val tail = arrayOfNulls<Any>(1)
        decodeString(
            (TextUtils.getCapsMode("", 0, 0) - 17).toShort(),
            -44272553 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
            ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toByte(),
            -80 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
            -709792044 - ExpandableListView.getPackedPositionType(0L),
            tail
        )
        // The casts hold because decodeString always stores a String in slot 0 when it returns
        // normally; intern returns the pooled instance of each fragment.
        return builder.append((head[0] as String).intern()).append(type)
            .append((middle[0] as String).intern()).append(sdkVersion)
            .append((tail[0] as String).intern())
            .toString()
    }

    /**
     * Tables, seeds and keys here are shared by every decode call and are read, not changed,
     * during decoding.
     */
    companion object {
        // Equals 0xd37dc2c151063f45 as a signed 64-bit value
        private const val XOR_KEY: Long = -0x2c823d3eaef9c0bbL

        /**
         * Replaced with an empty array by init and read as the delta source for method names.
         */
        private var lookupNameData: ByteArray? = null
        /**
         * Set to 185 by init; only its low three bits are used when naming the builder method.
         */
        private var decodeSeed: Int = 0
        /**
         * Read only on the paths taken when decodeData is null.
         */
        private val decodeShorts: ShortArray? = null
        /**
         * Passed to the reflected length lookup and also XORed with XOR_KEY as an additive offset
         * for the decoded length.
         */
        private val valueOffset: Int = 1359363861
        /**
         * Passed to the reflected index lookup and XORed with XOR_KEY to shift the starting index
         * into the tables.
         */
        private val indexOffset: Int = 2068360727
        /**
         * Its size bounds the byte-conversion loops, and it serves as the main source of character
         * deltas.
         */
        private val decodeData: ByteArray? = ByteArray(0)
        /**
         * Passed unchanged as the third argument to the reflected builder method.
         */
        private val builderKey: Int = 1403368599

        /** Builds the name of a reflectively called method from [lookupNameData] into charArray[0]. */
        private fun decodeLookupName(s: Short, s1: Short, s2: Short, charArray: Array<Any?>) {
            // The name length is s2 * 4 + 1, so s2 = 0 gives a one-character name and s2 = 1 gives
            // five.
            val charLength: Int = s2 * 4 + 1
            // Each step of s1 moves the first read position three places back from 4.
            var fillIndex: Int = 4 - s1 * 3
            var fillChar: Int = s + 67
            val data = lookupNameData
            val filledArray = ByteArray(charLength)
            var originalChar = -1
            val lastIndex = charLength - 1
            // With null data the start value becomes fillIndex - fillChar; the loop below returns
            // before touching data only when charLength is 1.
            if (data == null) {
                fillChar = fillIndex + -fillChar
                fillIndex++
                originalChar = -1
            }
            // Writes the current value as a byte, then subtracts the next data byte; for example,
            // 100 followed by a data byte of 3 writes 97 next.
            while (true) {
                originalChar++
                filledArray[originalChar] = fillChar.toByte()
                if (originalChar == lastIndex) {
                    // ISO-8859-1 maps each byte to the char with the same unsigned value, so the
                    // string has exactly charLength characters.
                    charArray[0] = String(filledArray, Charsets.ISO_8859_1)
                    return
                }
                fillChar += -data!![fillIndex]
                fillIndex++
            }
        }

        /** Decodes an obfuscated string into charArray[0]. */
        private fun decodeString(
            shift: Short,
            builderSeed: Int,
            mask: Byte,
            lengthKey: Int,
            indexKey: Int,
            charArray: Array<Any?>
        ) {
            // The state carries index, count, current and previous through the reflected builder
            // call and the delta loop below.
            val state = DecodeState3()
            val sb = StringBuilder()
            val offset = valueOffset
            // The length comes from a static two-int method called with lengthKey and valueOffset;
            // when methodCache already holds the Method, class resolution and name building are
            // skipped.
            var length: Int = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = offset
                args[0] = lengthKey
                var method = ResourceLoader.methodCache[-1649818114]
                if (method == null) {
                    val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val loaded = ResourceLoader.resolveClass(
                        1199 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
                        ExpandableListView.getPackedPositionType(0L).toChar(),
                        20 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeLookupName(51, 0, 0, name)
                    method = loaded.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ResourceLoader.methodCache[-1649818114] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e1: Throwable) {
                // Reflection wraps exceptions thrown by the target, so the cause is rethrown to
                // surface the original exception.
                throw e1.cause ?: e1
            }
            // A length of -1 tells the code to read the real length from a table instead, and it
            // also adds 1 to the start index later.
            val negative = if (length == -1) 1 else 0
            if (negative != 0) {
                // Each byte of decodeData goes through a reflected one-int method returning a
                // Byte, resolved once and cached under its own key.
                var mapped = decodeData
                if (mapped != null) {
                    val size = mapped.size
                    val bytes = ByteArray(size)
                    for (index in 0 until size) {
                        val value = mapped[index]
                        val byteValue: Byte = try {
                            val args = arrayOf<Any?>(value.toInt())
                            var method = ResourceLoader.methodCache[1171720152]
                            if (method == null) {
                                val loaded = ResourceLoader.resolveClass(
                                    346 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    ((android.os.Process.myTid() shr 22) + 54151).toChar(),
                                    KeyEvent.normalizeMetaState(0) + 27
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeLookupName(0, 0, 0, name)
                                method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ResourceLoader.methodCache[1171720152] = method
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e1: Throwable) {
                            throw e1.cause ?: e1
                        }
                        bytes[index] = byteValue
                    }
                    mapped = bytes
                }
                if (mapped != null) {
                    val data = decodeData
                    val offsetIndex = indexOffset
                    // Shares the cache key and lookup name with the length method, so a single
                    // resolved Method serves both calls.
                    val dataIndex: Int = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = offsetIndex
                        args[0] = indexKey
                        var method = ResourceLoader.methodCache[-1649818114]
                        if (method == null) {
                            val loaded = ResourceLoader.resolveClass(
                                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1199,
                                TextUtils.indexOf("", "", 0, 0).toChar(),
                                20 - Color.alpha(0)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeLookupName(51, 0, 0, name)
                            method = loaded.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ResourceLoader.methodCache[-1649818114] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e1: Throwable) {
                        throw e1.cause ?: e1
                    }
                    // Low byte of the table entry XOR key plus the low 32 bits of valueOffset XOR
                    // key, truncated to a signed byte, so the length falls in -128..127.
                    length = ((data!![dataIndex].toLong() xor XOR_KEY).toInt().toByte() +
                            (valueOffset.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Same computation in 16 bits, so the length falls in -32768..32767.
                    length = ((decodeShorts!![indexKey + (indexOffset.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (valueOffset.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding, so the returned text is empty.
            if (length > 0) {
                // Start index = indexKey + length - 2 + the keyed indexOffset, plus 1 on the table
                // path; the loop reads downward from there.
                state.index = indexKey + length - 2 + (indexOffset.toLong() xor XOR_KEY).toInt() +
                        (if (negative != 0) 1 else 0)
                val key = builderKey
                val built: Any? = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = sb
                    args[2] = key
                    args[1] = builderSeed
                    args[0] = state
                    // Called with state, builderSeed, builderKey and sb; the first character is
                    // whatever state.current holds afterward, appended to the builder the method
                    // returns.
                    var method = ResourceLoader.methodCache[-986246764]
                    if (method == null) {
                        val loaded = ResourceLoader.resolveClass(
                            1040 - TextUtils.indexOf("", '0'),
                            ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 40755).toChar(),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 20
                        ) as Class<*>
                        // first keeps the low three bits of decodeSeed (0..7) and second is one
                        // less; with 185, first is 1 and second 0, giving a one-character name.
                        val first = (decodeSeed and 7).toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeLookupName(first.toShort(), second.toShort(), second.toShort(), name)
                        method = loaded.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ResourceLoader.methodCache[-986246764] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e1: Throwable) {
                    throw e1.cause ?: e1
                }
                (built as StringBuilder).append(state.current)
                // This first character seeds the running sum for the deltas.
                state.previous = state.current
                var xored = decodeData
                if (xored != null) {
                    val size = xored.size
                    val bytes = ByteArray(size)
                    for (index in 0 until size) {
                        bytes[index] = (xored[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    xored = bytes
                }
                // useBytes is true whenever decodeData is non-null, which selects the byte table
                // over decodeShorts.
                val useBytes = xored != null
                // Count starts at 1 because the builder call supplied the first character, so a
                // length of 4 runs three iterations at index, index-1 and index-2.
                state.count = 1
                while (state.count < length) {
                    if (useBytes) {
                        // Next char = previous + ((entry XOR key + shift, as a signed byte) XOR
                        // mask); for example, previous 100, entry 5, shift -3 and mask 0 give 102.
                        val decoded = (decodeData!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        state.current =
                            (state.previous.code + ((decoded + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val decoded = (decodeShorts!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.current =
                            (state.previous.code + ((decoded + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    sb.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // Written on every normal return, including when length is zero or less, so callers
            // can always cast slot 0 to String.
            charArray[0] = sb.toString()
        }

        /**
         * Runs when the companion is initialized, after the field initializers above, so
         * lookupNameData and decodeSeed are set before toString first decodes.
         */
        init {
            lookupNameData = ByteArray(0)
            decodeSeed = 185
        }

    }
}
