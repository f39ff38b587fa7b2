/*
 * PositioningDataRequest is the request body for a positioning call, and Gson reads its five
 * fields. Its toString writes each field after a label. Each label comes from one of two private
 * routines in the companion object, and the routines hand back their text through a one-element
 * array. Both routines load static helper methods by reflection through ResourceLoader and store
 * them in ResourceLoader.methodCache under fixed integer keys, so later calls reuse the stored
 * method. The companion's init block fills the table that decodeName reads, and it runs before any
 * routine is called.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.protect.decode.CharTransform
import com.protect.decode.DecodeState
import com.protect.decode.reflect.ResourceLoader
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Each SerializedName matches its property name, so the JSON keys are the same as the Kotlin
 * names. The properties are vars, so they can change after the object is built, and that change
 * shows in the equals and hashCode made for the data class.
 */
data class PositioningDataRequest (
    @SerializedName("issuanceToken")
    var issuanceToken: String,
    @SerializedName("applicationId")
    var applicationId: String,
    @SerializedName("origoSdkProperties")
    var origoSdkProperties: OrigoSdkProperties,
    @SerializedName("deviceProperties")
    var deviceProperties: DeviceProperties,
    @SerializedName("positioning")
    var positioning: IdentityPositioning
) {
    /**
     * Builds the text by joining six labels with the five properties in turn. Every label is cast
     * to String and interned. The cast throws if a routine leaves out[0] null.
     */
    override fun toString(): String {
        // 188 only sets the first capacity. The builder grows if the text is longer.
        val builder = StringBuilder(188)
        val out = arrayOfNulls<Any>(1)
        // For any scroll bar size under 256, the shift right by 8 gives 0, so the key passed in is
        // 22777.
        decodeStream("", 22777 - (ViewConfiguration.getScrollBarSize() shr 8), out)
        builder.append((out[0] as String).intern()).append(issuanceToken)
        val out1 = arrayOfNulls<Any>(1)
        decodeBlock("", TextUtils.getCapsMode("", 0, 0), out1)
        builder.append((out1[0] as String).intern()).append(applicationId)
        val out2 = arrayOfNulls<Any>(1)
        decodeStream("", 2767 - TextUtils.getOffsetAfter("", 0), out2)
        builder.append((out2[0] as String).intern()).append(origoSdkProperties)
        val out3 = arrayOfNulls<Any>(1)
        // Color.blue(0) takes the low byte of 0, so the seed here is 0.
        decodeBlock("", Color.blue(0), out3)
        builder.append((out3[0] as String).intern()).append(deviceProperties)
        val out4 = arrayOfNulls<Any>(1)
        // With a measure spec of 0 the mode is UNSPECIFIED, so getDefaultSize returns the given
        // size, which is 0.
        decodeBlock("", View.getDefaultSize(0, 0), out4)
        builder.append((out4[0] as String).intern()).append(positioning)
        val out5 = arrayOfNulls<Any>(1)
        decodeBlock("", View.resolveSize(0, 0), out5)
        return builder.append((out5[0] as String).intern()).toString()
    }

    companion object {
        /**
         * Stays null until initDecodeTable runs. decodeName reads a null table in a different way
         * from a set one.
         */
        private var decodeTable: ByteArray? = null
        private var decodeSeed = 0
        /**
         * Both keys are XORed with fixed constants before use. decodeBlock also passes blockKey
         * unchanged to its reflected method.
         */
        private val streamKey = 2647215888786936390L
        private val blockKey = 2349396304638604642L

        // static initializer

        init {
            // Runs when the companion class is first loaded, so the table and seed are set before
            // toString calls any routine.
            initDecodeTable()
        }

        /**
         * This is internal, so other code in the module can call it again to reset the table to an
         * empty array and the seed to 155.
         */
        internal fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeSeed = 155
        }

        // Decodes each character through a keyed routine resolved by reflection, then advances the shared state.
        private fun decodeStream(encoded: String, key: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            val state = DecodeState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            // The shown code never changes state.index. The loop depends on the second reflected
            // call to move it forward, or it would never end.
            while (state.index < chars.size) {
                val index = state.index
                val ch = chars[state.index]
                val value: Long
                try {
                    val args = arrayOf<Any?>(ch.code, state, state)
                    // When the cache misses, the class is found through three computed arguments,
                    // the method is looked up by name and parameter types, and the result is
                    // stored so later characters skip the lookup.
                    var method: Any? = ResourceLoader.methodCache[1052715703]
                    if (method == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        method = (ResourceLoader.loadClass(
                            (ViewConfiguration.getTouchSlop() shr 8) + 1353,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                            (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 16
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ResourceLoader.methodCache[1052715703] = method
                    }
                    value = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Reflection wraps errors in InvocationTargetException. Throwing the cause
                    // lets callers see the error the helper itself raised.
                    throw e.cause ?: e
                }
                // The value is stored at the index read before the advancing call, so each
                // character fills its own slot.
                values[index] = value xor (streamKey xor -0x2725E073B92C3558L)
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method: Any? = ResourceLoader.methodCache[-969532677]
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        method = (ResourceLoader.loadClass(
                            51 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            (35926 - View.resolveSize(0, 0)).toChar(),
                            16 - (ViewConfiguration.getPressedStateDuration() shr 16)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ResourceLoader.methodCache[-969532677] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val decoded = CharArray(length)
            state.index = 0
            // The second pass restarts at 0 and again relies on the reflected call to move the
            // index forward.
            while (state.index < chars.size) {
                // Narrowing to Int and then Char keeps the low 16 bits. For example, 0x10041
                // becomes the char 0x0041.
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    // This uses the same cache key as the first pass, so whichever pass runs first
                    // fills the cache for the other.
                    var method: Any? = ResourceLoader.methodCache[-969532677]
                    if (method == null) {
                        method = (ResourceLoader.loadClass(
                            Drawable.resolveOpacity(0, 0) + 50,
                            (35926 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                            15 - TextUtils.indexOf("", '0', 0, 0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ResourceLoader.methodCache[-969532677] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(decoded)
        }

        // Decodes a transformed block; the first four characters act as a rolling key and are dropped.
        private fun decodeBlock(encoded: String, seed: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            val transform = CharTransform()
            // The transformed block must be at least four characters long. If it is shorter, the
            // final String constructor gets a negative count and throws.
            val block = CharTransform.transform(blockKey xor -0x3BB7B02DFCDCD9BCL, chars, seed)
            transform.index = 4
            while (transform.index < block.size) {
                // offset counts from 0 at the first output character. The first four characters
                // only act as key material.
                transform.offset = transform.index - 4
                val index = transform.index
                // The key character cycles through the first four. Index 4 uses block[0], index 5
                // uses block[1], and index 8 uses block[0] again.
                val mixed = (block[transform.index].code xor block[transform.index % 4].code).toLong()
                val offset = transform.offset.toLong()
                val key = blockKey
                val decodedChar: Char
                try {
                    val args = arrayOf<Any?>(mixed, offset, key)
                    var method: Any? = ResourceLoader.methodCache[276012118]
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val loaded = ResourceLoader.loadClass(
                            213 - (if (complexToFloat > 0.0F) 1 else if (complexToFloat == 0.0F) 0 else -1),
                            (57913 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                            26 - View.resolveSizeAndState(0, 0, 0)
                        ) as Class<*>
                        val zero: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        // Every argument is zero, so size is 1 in decodeName. It writes a single
                        // byte and returns before it ever indexes the table.
                        decodeName(zero.toInt(), zero, zero.toInt(), nameOut)
                        method = loaded.getMethod(
                            nameOut[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ResourceLoader.methodCache[276012118] = method
                    }
                    decodedChar = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back in place means the output starts at index 4. The XOR for later
                // characters still reads block[index % 4], which this loop never overwrites.
                block[index] = decodedChar
                try {
                    val args = arrayOf<Any?>(transform, transform)
                    var method: Any? = ResourceLoader.methodCache[679598407]
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        method = (ResourceLoader.loadClass(
                            1239 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            Color.red(0).toChar(),
                            17 - View.resolveSize(0, 0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ResourceLoader.methodCache[679598407] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Leaves out the four key characters and returns the decoded rest through out[0].
            out[0] = String(block, 4, block.size - 4)
        }

        // Builds a reflective method name from the decode table as running byte sums.
        private fun decodeName(first: Int, second: Byte, third: Int, out: Array<Any?>) {
            val table = decodeTable
            // With third as 0, reading starts at table position 4. Each larger third moves the
            // start on by four.
            var position = third * 4 + 4
            var value = 117 - second * 4
            // The output length is 1 - first * 4. A first of 0 gives one byte and a first of -1
            // gives five.
            val size = 1 - first * 4
            val bytes = ByteArray(size)
            val last = size - 1
            var written = 0
            // With no table, the start value is set from last and position, and position moves one
            // step forward.
            if (table == null) {
                value = last + position
                position++
            }
            while (true) {
                // toByte keeps only the low 8 bits, so a running sum of 300 is stored as 44.
                bytes[written] = value.toByte()
                if (written == last) {
                    // ISO_8859_1 turns each byte into exactly one char, so the name has as many
                    // chars as there are bytes.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each later byte is the one before it plus the next table entry, so the table
                // holds differences, not the characters themselves.
                val step = table!![position]
                written++
                position++
                value += step
            }
        }
    }
}
