/*
 * Carries five device attributes (capabilities, device type, manufacturer, model and OS version)
 * as a value object that Gson writes and reads through private fields, with JSON keys fixed by
 * @SerializedName. Most public members also advance two counters in the companion object, which
 * every instance shares, and in several of them a counter's parity decides which branch runs.
 * toString builds each of its labels at runtime with decryptBlocks or decryptChars. These look up
 * static methods by reflection, cache them in ResourceLoader.methodCache and get member names from
 * decodeName, which reads decodeTable and so depends on the companion's init block having run
 * first.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.shield.core.BlockCipher
import com.shield.core.CounterHolder
import com.shield.core.reflect.ResourceLoader
import java.lang.reflect.Method

/**
 * The constructor parameters are plain parameters, not properties; each one only seeds a private
 * backing field, so apart from reflection such as Gson's, the public properties below are the only
 * way other code reads or changes the values.
 */
class DeviceProperties(
    capabilities: Capabilities,
    deviceType: String,
    manufacturer: String,
    model: String,
    osVersion: String
) {
    /**
     * Gson's default reflective handling reads and writes these private fields directly, using the
     * annotated names, so the accessors and their counter updates do not run during serialization.
     */
    @SerializedName("capabilities")
    private var _capabilities: Capabilities = capabilities

    @SerializedName("deviceType")
    private var _deviceType: String = deviceType

    @SerializedName("manufacturer")
    private var _manufacturer: String = manufacturer

    @SerializedName("model")
    private var _model: String = model

    /**
     * The JSON key is all lower case, unlike the property name, so renaming the property leaves
     * the wire format as it is, while editing this annotation changes it.
     */
    @SerializedName("osversion")
    private var _osVersion: String = osVersion

    /**
     * Each accessor adds a fixed constant to one companion counter, reduces the sum modulo 128 and
     * stores it into a counter. Both counters therefore stay in 0..127, and since no constant here
     * exceeds 125, the largest sum, 127 + 125, cannot overflow an Int.
     */
    var capabilities: Capabilities
        get() {
            // From the starting counters (flowState 0, flowStep 1), a first read sets flowState to
            // 1 + 87 = 88, then sets flowStep to (88 + 107) % 128 = 67.
            val i = flowStep + 87
            flowState = i % 128
            val capabilities = _capabilities
            val i3 = flowState + 107
            flowStep = i3 % 128
            return capabilities
        }
        set(value) {
            val i = flowState + 109
            flowStep = i % 128
            _capabilities = value
            val i2 = flowState + 83
            flowStep = i2 % 128
        }

    var deviceType: String
        get() {
            val i = flowState + 25
            flowStep = i % 128
            val deviceType = _deviceType
            val i3 = flowStep + 55
            flowState = i3 % 128
            return deviceType
        }
        set(value) {
            // From the starting counters this sets flowState to 126, then flowStep to 169 % 128 =
            // 41. The parity test below uses the unreduced sum 169, which is odd, so that call
            // returns normally.
            val i = flowStep + 125
            flowState = i % 128
            _deviceType = value
            val i2 = flowState + 43
            flowStep = i2 % 128
            if (i2 % 2 == 0) {
                throw NullPointerException()
            }
        }

    var manufacturer: String
        get() {
            // The counter is read once into state, so both sums below use the same snapshot. With
            // flowState 0, flowStep is written as 79 and then overwritten with 53, and because 53
            // is odd the stored manufacturer is returned.
            val state = flowState
            val i = state + 79
            flowStep = i % 128
            val manufacturer = _manufacturer
            val i2 = state + 53
            flowStep = i2 % 128
            if (i2 % 2 != 0) {
                return manufacturer
            }
            throw NullPointerException()
        }
        set(value) {
            val i = flowState + 69
            flowStep = i % 128
            _manufacturer = value
            val i2 = flowState + 91
            flowStep = i2 % 128
        }

    var model: String
        get() {
            // With flowState 0 the sum is 63, which is odd, so the stored model comes back and
            // flowStep becomes 63.
            val i = flowState + 63
            flowStep = i % 128
            if (i % 2 != 0) {
                return _model
            }
            throw NullPointerException()
        }
        set(value) {
            val i = flowState + 121
            flowStep = i % 128
            _model = value
            val i2 = flowState + 77
            flowStep = i2 % 128
        }

    var osVersion: String
        get() {
            // With flowState 0 the sum is 85, which is odd, so the stored value is returned and
            // flowStep becomes 85.
            val i = flowState + 85
            flowStep = i % 128
            val osVersion = _osVersion
            if (i % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return osVersion
        }
        set(value) {
            val i = flowStep + 67
            flowState = i % 128
            _osVersion = value
            val i2 = flowState + 115
            flowStep = i2 % 128
        }

    /**
     * component1 through component5 follow constructor order (capabilities, deviceType,
     * manufacturer, model, osVersion), so a destructuring declaration binds by position.
     * Reordering the constructor without reordering these functions would hand values to the wrong
     * variables.
     */
    operator fun component1(): Capabilities {
        var state = flowState
        val i = state + 121
        flowStep = i % 128
        if (i % 2 != 0) {
            val capabilities = _capabilities
            state += 53
            flowStep = state % 128
            return capabilities
        }
        throw NullPointerException()
    }

    operator fun component2(): String {
        val i = flowState + 85
        flowStep = i % 128
        if (i % 2 != 0) {
            return _deviceType
        }
        throw NullPointerException()
    }

    operator fun component3(): String {
        // As in the manufacturer getter, both sums use one snapshot. With flowState 0, flowStep is
        // set to 51 and then to 95, so only the second write remains.
        val state = flowState
        val i = state + 51
        flowStep = i % 128
        val manufacturer = _manufacturer
        val i2 = state + 95
        flowStep = i2 % 128
        return manufacturer
    }

    /**
     * This reads flowStep and writes flowState, then reads that new flowState to write flowStep.
     * From the starting counters that gives 118 and then (118 + 51) % 128 = 41.
     */
    operator fun component4(): String {
        val i = flowStep + 117
        flowState = i % 128
        val model = _model
        val i3 = flowState + 51
        flowStep = i3 % 128
        return model
    }

    operator fun component5(): String {
        val state = flowState
        val i = state + 59
        flowStep = i % 128
        val osVersion = _osVersion
        val i2 = state + 23
        flowStep = i2 % 128
        return osVersion
    }

    /**
     * Each omitted argument defaults to this instance's current backing field, so passing only
     * model keeps the other four values. The new instance is built before any counter is touched.
     */
    fun copy(
        capabilities: Capabilities = _capabilities,
        deviceType: String = _deviceType,
        manufacturer: String = _manufacturer,
        model: String = _model,
        osVersion: String = _osVersion
    ): DeviceProperties {
        val properties = DeviceProperties(capabilities, deviceType, manufacturer, model, osVersion)
        val i = flowStep + 107
        flowState = i % 128
        if (i % 2 == 0) {
            return properties
        }
        throw NullPointerException()
    }

    /**
     * Identity is checked first. Otherwise the fields are compared with == in constructor order,
     * which calls each field's equals, and the method stops at the first difference it tests.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val i = flowStep + 41
            flowState = i % 128
            return true
        }
        if (other !is DeviceProperties) {
            val i = flowState + 115
            flowStep = i % 128
            return i % 2 == 0
        }
        // A capabilities mismatch skips this whole block and reaches the final return false. An
        // osVersion mismatch also falls through to it, and deviceType or model mismatches return
        // false directly.
        if (_capabilities == other._capabilities) {
            if (_deviceType != other._deviceType) {
                val i = flowState + 123
                flowStep = i % 128
                val i3 = flowStep + 25
                flowState = i3 % 128
                return false
            }
            if (_manufacturer != other._manufacturer) {
                val i = flowState + 3
                flowStep = i % 128
                return i % 2 == 0
            }
            if (_model != other._model) {
                val i = flowStep + 117
                flowState = i % 128
                return false
            }
            if (_osVersion == other._osVersion) {
                return true
            }
        }
        return false
    }

    /**
     * The five field hashes are combined with the multiplier 31 in the same order equals compares
     * them. If every field hash were 1, the running value would be 32, 993, 30784 and finally
     * 954305; larger values wrap silently on Int overflow.
     */
    override fun hashCode(): Int {
        val i = flowState + 39
        flowStep = i % 128
        val result = (((_capabilities.hashCode() * 31 + _deviceType.hashCode()) * 31 + _manufacturer.hashCode()) * 31 +
            _model.hashCode()) * 31 + _osVersion.hashCode()
        val i3 = flowState + 19
        flowStep = i3 % 128
        return result
    }

    /**
     * The five fields are copied into locals first. Six decoded labels are then appended, one
     * before each field value and one after the last, so the text reads label, value, and so on,
     * ending with a closing label.
     */
    override fun toString(): String {
        val capabilities = _capabilities
        val deviceType = _deviceType
        val manufacturer = _manufacturer
        val model = _model
        val osVersion = _osVersion
        // 159 is only the starting capacity. StringBuilder grows past it when field values are
        // long, so it does not limit the output.
        val builder = StringBuilder(159)
        val firstBlocks = intArrayOf()
        val firstLength = Gravity.getAbsoluteGravity(0, 0) + 30
        val first = arrayOfNulls<Any>(1)
        // decryptBlocks produces the first and fourth labels and decryptChars the other four. Each
        // call writes its String into a fresh one-element array, and the cast below fails if index
        // 0 is still null.
        decryptBlocks(firstBlocks, firstLength, first)
        // intern() returns the pooled instance, so repeated toString calls share one String object
        // per label instead of keeping new copies.
        val builder1 = builder.append((first[0] as String).intern()).append(capabilities)
        // Each decryptChars call takes a key, an offset and a count built from platform calls with
        // fixed arguments, shifted or reduced to a sign, plus fixed constants. Changing any of
        // them changes which slice of encodedChars is read and how it is turned into chars.
        val secondKey = ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 64114).toChar()
        val secondOffset = -16777216 - Color.rgb(0, 0, 0)
        val secondCount = (ViewConfiguration.getScrollBarSize() shr 8) + 13
        val second = arrayOfNulls<Any>(1)
        decryptChars(secondKey, secondOffset, secondCount, second)
        val builder2 = builder1.append((second[0] as String).intern()).append(deviceType)
        val thirdKey = Gravity.getAbsoluteGravity(0, 0).toChar()
        val thirdOffset = (KeyEvent.getMaxKeyCode() shr 16) + 13
        val maxVolume = AudioTrack.getMaxVolume()
        // The sign of AudioTrack.getMaxVolume(), mapped to 1, 0 or -1, is added to 14 to give the
        // count.
        val thirdCount = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 14
        val third = arrayOfNulls<Any>(1)
        decryptChars(thirdKey, thirdOffset, thirdCount, third)
        val builder3 = builder2.append((third[0] as String).intern()).append(manufacturer)
        val fourthBlocks = intArrayOf()
        val fourthLength = 8 - View.MeasureSpec.makeMeasureSpec(0, 0)
        val fourth = arrayOfNulls<Any>(1)
        decryptBlocks(fourthBlocks, fourthLength, fourth)
        val builder4 = builder3.append((fourth[0] as String).intern()).append(model)
        val fifthKey = (-1 - android.os.Process.getGidForName("")).toChar()
        val fifthOffset = 28 - TextUtils.getOffsetAfter("", 0)
        val fifthCount = TextUtils.lastIndexOf("", '0', 0, 0) + 13
        val fifth = arrayOfNulls<Any>(1)
        decryptChars(fifthKey, fifthOffset, fifthCount, fifth)
        val builder5 = builder4.append((fifth[0] as String).intern()).append(osVersion)
        val sixthKey = ((ViewConfiguration.getWindowTouchSlop() shr 8) + 49925).toChar()
        val sixthOffset = 40 - (ViewConfiguration.getPressedStateDuration() shr 16)
        val sixthCount = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1
        val sixth = arrayOfNulls<Any>(1)
        decryptChars(sixthKey, sixthOffset, sixthCount, sixth)
        val result = builder5.append((sixth[0] as String).intern()).toString()
        // The counter update comes after the whole string is built, so it never affects the text,
        // only which branch follows.
        val i11 = flowState + 33
        flowStep = i11 % 128
        if (i11 % 2 != 0) {
            return result
        }
        throw NullPointerException()
    }

    /**
     * This holds state shared by all instances: the decoding table and keys, and two counter
     * pairs. Because the companion is private, only DeviceProperties can reach these members.
     */
    private companion object {
        private var decodeTable: ByteArray? = null
        private var decodeSeed = 0

        /**
         * Kotlin runs property initializers and init blocks in textual order. decodeTable and
         * decodeSeed are first set to null and 0 and then overwritten here; moving this block
         * above their declarations would let those initializers undo initDecodeTable. The members
         * declared below still hold JVM defaults when it runs.
         */
        init {
            initDecodeTable()
        }

        // Counters driving the opaque branches of the string decoders
        private var decodeState = 0
        /**
         * Like flowStep, decodeStep starts at 1. The decoders add a constant to one decode counter
         * and store the sum modulo 128 in the other.
         */
        private var decodeStep = 1

        // Counters driving the opaque branches of the accessors
        private var flowState = 0
        /**
         * The starting values, flowState 0 and flowStep 1, are what the worked sums in the
         * accessors above begin from, such as 63 for a first model read.
         */
        private var flowStep = 1

        /**
         * This is nullable. Each of the two key passes in decryptBlocks reads this field
         * separately and transforms the keys only when the array is not null.
         */
        private var cipherKeys: IntArray? = intArrayOf()
        private var encodedChars = charArrayOf()
        /**
         * This is passed unchanged as the third argument of the per-character reflected call in
         * decryptChars.
         */
        private var charKey = -3438729260935312426L

        /**
         * It is called only from the init block above and assigns the table that decodeName reads.
         */
        private fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeSeed = 14
        }

        // Decrypts a block-encoded string and stores it in out[0]
        private fun decryptBlocks(blocks: IntArray, length: Int, out: Array<Any?>) {
            // The method works in stages. A first pass over cipherKeys supplies only the key
            // count, a second pass over cipherKeys gives roundKeys, and every pair of input ints
            // then goes through sixteen Feistel-style rounds. The decoded chars are finally cut to
            // length.
            val cipher = BlockCipher()
            val halves = CharArray(4)
            // Each input int yields two 16-bit chars. With four blocks, the pass at cipher.index 0
            // fills chars 0..3 and the pass at index 2 fills chars 4..7, which fits exactly only
            // if cipher.index moves by two per pass.
            val chars = CharArray(blocks.size * 2)
            // First pass: each key is replaced by the Int returned from the reflected method
            // cached under -912037765. The two branches chosen by counter parity both look up and
            // call that same cached method.
            var keys: IntArray? = cipherKeys
            if (keys != null) {
                val i1 = decodeState + 105
                decodeStep = i1 % 128
                val keyCount: Int
                val decoded: IntArray
                var index: Int
                if (i1 % 2 == 0) {
                    keyCount = keys.size
                    decoded = IntArray(keyCount)
                    index = 1
                } else {
                    keyCount = keys.size
                    decoded = IntArray(keyCount)
                    index = 0
                }
                while (index < keyCount) {
                    val i3 = decodeState + 93
                    decodeStep = i3 % 128
                    if (i3 % 2 == 0) {
                        val key = keys[index]
                        val value = try {
                            val args = arrayOf<Any?>(key)
                            // The Method is resolved once and stored in ResourceLoader.methodCache
                            // under this fixed id, and later calls reuse it. Every site using the
                            // id must therefore agree on the parameter list, here a single int.
                            var method: Any? = ResourceLoader.methodCache.get(-912037765)
                            if (method == null) {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                // On a cache miss, the class comes from
                                // ResourceLoader.resolveClass with an int, a char and an int, each
                                // built from a platform call on a fixed input plus a constant. The
                                // method name comes from decodeName.
                                val type = ResourceLoader.resolveClass(
                                    (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 1198,
                                    Drawable.resolveOpacity(0, 0).toChar(),
                                    20 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                                ) as Class<*>
                                val b: Byte = -1
                                val b1 = (-b).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte().toShort(), name)
                                // getMethod finds only public methods, and the invoke(null, ...)
                                // below works only if the method is static.
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ResourceLoader.methodCache.put(-912037765, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            // Method.invoke wraps an exception thrown by the target in
                            // InvocationTargetException. Rethrowing the cause lets callers see the
                            // original exception, while errors without a cause are rethrown
                            // unchanged.
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        decoded[index] = value
                        index = index ushr 1
                        continue
                    }
                    val key = keys[index]
                    val value = try {
                        val args = arrayOf<Any?>(key)
                        var method: Any? = ResourceLoader.methodCache.get(-912037765)
                        if (method == null) {
                            val classId = Color.red(0) + 1199
                            val maxVolume = AudioTrack.getMaxVolume()
                            val type = ResourceLoader.resolveClass(
                                classId,
                                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar(),
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 20
                            ) as Class<*>
                            val b: Byte = -1
                            val b1 = (-b).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte().toShort(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ResourceLoader.methodCache.put(-912037765, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    decoded[index] = value
                    index++
                }
                keys = decoded
            }
            // roundKeys is sized from the first pass, and the arraycopy after the second pass
            // needs at least that many entries. Both passes read the same cipherKeys array, so
            // their sizes agree.
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            // Second pass: cipherKeys is transformed again through the same cached method, and it
            // is this result, not the first pass, that becomes roundKeys.
            var sourceKeys: IntArray? = cipherKeys
            if (sourceKeys != null) {
                val sourceCount = sourceKeys.size
                val copied = IntArray(sourceCount)
                var index = 0
                while (index < sourceCount) {
                    val i2 = decodeStep + 117
                    decodeState = i2 % 128
                    if (i2 % 2 == 0) {
                        val key = sourceKeys[index]
                        val value = try {
                            val args = arrayOf<Any?>(key)
                            var method: Any? = ResourceLoader.methodCache.get(-912037765)
                            if (method == null) {
                                val classId = ImageFormat.getBitsPerPixel(0) + 1200
                                val marker = (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val type = ResourceLoader.resolveClass(
                                    classId,
                                    marker,
                                    21 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                                ) as Class<*>
                                val b: Byte = -1
                                val b1 = (-b).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte().toShort(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ResourceLoader.methodCache.put(-912037765, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        copied[index] = value
                        index++
                    } else {
                        val key = sourceKeys[index]
                        val value = try {
                            val args = arrayOf<Any?>(key)
                            var method: Any? = ResourceLoader.methodCache.get(-912037765)
                            if (method == null) {
                                val minVolume = AudioTrack.getMinVolume()
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val type = ResourceLoader.resolveClass(
                                    1199 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                    (1 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar(),
                                    KeyEvent.getDeadChar(0, 0) + 20
                                ) as Class<*>
                                val b: Byte = -1
                                val b1 = (-b).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte().toShort(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ResourceLoader.methodCache.put(-912037765, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        copied[index] = value
                        index += 0
                    }
                }
                sourceKeys = copied
            }
            System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount)
            // cipher holds the block position and both 32-bit halves. It is passed as an argument
            // to the reflected calls, which can therefore read or change those values.
            cipher.index = 0
            while (cipher.index < blocks.size) {
                // Each block int is split into high and low 16-bit chars and rejoined, so left
                // equals blocks[i] and right equals blocks[i + 1]. For example, 0x00410042 splits
                // into 0x0041 and 0x0042 and rebuilds to the same value.
                halves[0] = (blocks[cipher.index] shr 16).toChar()
                halves[1] = blocks[cipher.index].toChar()
                halves[2] = (blocks[cipher.index + 1] shr 16).toChar()
                halves[3] = blocks[cipher.index + 1].toChar()
                cipher.left = (halves[0].code shl 16) + halves[1].code
                cipher.right = (halves[2].code shl 16) + halves[3].code
                // permuteKeys receives roundKeys before the rounds of every block and again after
                // them.
                BlockCipher.permuteKeys(roundKeys)
                var round = 0
                // The rounds read roundKeys[0] through roundKeys[15]. With entries 16 and 17 used
                // after the loop, roundKeys needs at least 18 entries.
                while (round < 16) {
                    val i2 = decodeStep + 39
                    decodeState = i2 % 128
                    if (i2 % 2 != 0) {
                        // In one round, left is mixed with the round key and BlockCipher.scramble
                        // turns it into a value for the reflected four-argument method. That
                        // method's result becomes the new right, and the old right moves to left.
                        cipher.left = cipher.left xor roundKeys[round]
                        val scrambled = BlockCipher.scramble(cipher.left)
                        val value = try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = cipher
                            args[2] = cipher
                            args[1] = scrambled
                            args[0] = cipher
                            // The order (cipher, scrambled, cipher, cipher) must match the
                            // signature Object, int, Object, Object cached under -290645099.
                            var method: Any? = ResourceLoader.methodCache.get(-290645099)
                            if (method == null) {
                                method = (ResourceLoader.resolveClass(
                                    1271 - View.getDefaultSize(0, 0),
                                    (52673 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                                    17 - Color.blue(0)
                                ) as Class<*>)
                                    .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                                ResourceLoader.methodCache.put(-290645099, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        cipher.left = cipher.right
                        cipher.right = value
                        round += 89
                        continue
                    }
                    cipher.left = cipher.left xor roundKeys[round]
                    val scrambled = BlockCipher.scramble(cipher.left)
                    val value = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = cipher
                        args[2] = cipher
                        args[1] = scrambled
                        args[0] = cipher
                        var method: Any? = ResourceLoader.methodCache.get(-290645099)
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            method = (ResourceLoader.resolveClass(
                                (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 1270,
                                (View.resolveSize(0, 0) + 52673).toChar(),
                                TextUtils.getCapsMode("", 0, 0) + 17
                            ) as Class<*>)
                                .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ResourceLoader.methodCache.put(-290645099, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    cipher.left = cipher.right
                    cipher.right = value
                    round++
                }
                // After the last round the halves are swapped back. Each half is then mixed with
                // one of the two remaining round keys: 16 for right and 17 for left.
                val left = cipher.left
                cipher.left = cipher.right
                cipher.right = left
                cipher.right = cipher.right xor roundKeys[16]
                cipher.left = cipher.left xor roundKeys[17]
                // ushr and shr give the same char here because toChar keeps only the low 16 bits.
                halves[0] = (cipher.left ushr 16).toChar()
                halves[1] = cipher.left.toChar()
                halves[2] = (cipher.right ushr 16).toChar()
                halves[3] = cipher.right.toChar()
                BlockCipher.permuteKeys(roundKeys)
                chars[cipher.index * 2] = halves[0]
                chars[cipher.index * 2 + 1] = halves[1]
                chars[cipher.index * 2 + 2] = halves[2]
                chars[cipher.index * 2 + 3] = halves[3]
                // This is called once per block with cipher as both arguments. Nothing else in
                // this loop changes cipher.index, so the loop ends only through what this call
                // does to it.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cipher
                    args[0] = cipher
                    var method: Any? = ResourceLoader.methodCache.get(-1411366379)
                    if (method == null) {
                        val classId = KeyEvent.getModifierMetaStateMask().toByte() + 849
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val type = ResourceLoader.resolveClass(
                            classId,
                            ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 63478).toChar(),
                            18 - (ViewConfiguration.getEdgeSlop() shr 16)
                        ) as Class<*>
                        val b1: Byte = -1
                        val b2 = (b1 + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(b1.toShort(), b2.toInt(), b2.toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ResourceLoader.methodCache.put(-1411366379, method)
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
            // length sets how many decoded chars form the result, so the text can be shorter than
            // blocks.size * 2. A length above chars.size makes the String constructor throw
            // IndexOutOfBoundsException.
            out[0] = String(chars, 0, length)
        }

        // Decrypts count characters of encodedChars starting at offset and stores the result in out[0]
        private fun decryptChars(key: Char, offset: Int, count: Int, out: Array<Any?>) {
            // The method runs in two phases over one CounterHolder. The first phase turns each of
            // count encoded chars into a Long through two reflected calls, and the second narrows
            // each Long to a char. Neither loop changes counter.position itself; the call cached
            // under -1536256189, invoked once per element with counter as both arguments, is what
            // moves it.
            val counter = CounterHolder()
            // values holds one Long per output char, indexed by position.
            val values = LongArray(count)
            counter.position = 0
            while (true) {
                // The end test sits at the top of the endless loop, so once position reaches count
                // the narrowing phase runs and returns. With count 0 no encoded char is read.
                if (counter.position >= count) {
                    val chars = CharArray(count)
                    counter.position = 0
                    while (counter.position < count) {
                        // toInt keeps the low 32 bits and toChar the low 16, so a value of 0x10041
                        // becomes 65601 and then the char 0x0041.
                        chars[counter.position] = values[counter.position].toInt().toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = counter
                            args[0] = counter
                            var method: Any? = ResourceLoader.methodCache.get(-1536256189)
                            if (method == null) {
                                val type = ResourceLoader.resolveClass(
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1139,
                                    (30530 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                                    20 - (android.os.Process.myPid() shr 22)
                                ) as Class<*>
                                val b = decodeTable!![2]
                                val name = arrayOfNulls<Any>(1)
                                decodeName((-1).toShort(), b.toInt(), 0.toShort(), name)
                                method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ResourceLoader.methodCache.put(-1536256189, method)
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
                    val result = String(chars)
                    val i2 = decodeState + 29
                    decodeStep = i2 % 128
                    if (i2 % 2 != 0) {
                        out[0] = result
                        return
                    }
                    throw NullPointerException()
                }
                val i2 = decodeStep + 61
                decodeState = i2 % 128
                // The slot is captured before the reflected calls, so the result lands in
                // values[position] even though counter is handed to other methods.
                val position = counter.position
                // This reads from the shared encodedChars pool. offset picks where this string's
                // slice starts, so offset + count must stay within the pool.
                val encoded = encodedChars[offset + counter.position]
                val shifted = try {
                    // The first call maps the char code, boxed as an int, to a Long through the
                    // method cached under -719734517.
                    val args = arrayOf<Any?>(encoded.code)
                    var method: Any? = ResourceLoader.methodCache.get(-719734517)
                    if (method == null) {
                        val type = ResourceLoader.resolveClass(
                            923 - ExpandableListView.getPackedPositionGroup(0L),
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                            20 - Gravity.getAbsoluteGravity(0, 0)
                        ) as Class<*>
                        val b: Byte = -1
                        val name = arrayOfNulls<Any>(1)
                        decodeName(b.toShort(), (b.toInt() and 0x23).toByte().toInt(), 0.toShort(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ResourceLoader.methodCache.put(-719734517, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                val index = counter.position.toLong()
                val seed = charKey
                val decoded = try {
                    // The second call combines that Long with the position, charKey and the key
                    // char's code. The array is filled from index 3 down, but the values sit in
                    // signature order: long, long, long, int.
                    val args = arrayOfNulls<Any>(4)
                    args[3] = key.code
                    args[2] = seed
                    args[1] = index
                    args[0] = shifted
                    var method: Any? = ResourceLoader.methodCache.get(-1040197129)
                    if (method == null) {
                        method = (ResourceLoader.resolveClass(
                            ViewConfiguration.getKeyRepeatDelay() shr 16,
                            (13593 - ImageFormat.getBitsPerPixel(0)).toChar(),
                            16 - TextUtils.lastIndexOf("", '0', 0, 0)
                        ) as Class<*>)
                            .getMethod(
                                "",
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                        ResourceLoader.methodCache.put(-1040197129, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                values[position] = decoded
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = counter
                    args[0] = counter
                    var method: Any? = ResourceLoader.methodCache.get(-1536256189)
                    if (method == null) {
                        val classId = (KeyEvent.getMaxKeyCode() shr 16) + 1139
                        val minVolume = AudioTrack.getMinVolume()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = ResourceLoader.resolveClass(
                            classId,
                            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 30530).toChar(),
                            21 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                        ) as Class<*>
                        val b = decodeTable!![2]
                        val name = arrayOfNulls<Any>(1)
                        decodeName((-1).toShort(), b.toInt(), 0.toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ResourceLoader.methodCache.put(-1536256189, method)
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
        }

        // Builds a reflective member name from decodeTable and stores it in out[0]
        private fun decodeName(indexBase: Short, valueBase: Int, lengthFactor: Short, out: Array<Any?>) {
            // The method builds a string of 1 - lengthFactor * 3 bytes. The first byte is
            // valueBase + 65, and each later byte adds the next decodeTable entry, starting at
            // indexBase + 5, to the previous value. A lengthFactor of -1 gives 4 bytes using
            // entries indexBase + 5 through indexBase + 7, and 0 gives one byte that reads no
            // entry.
            val table = decodeTable
            var value = valueBase + 65
            var index = indexBase + 4
            val length = 1 - lengthFactor * 3
            val bytes = ByteArray(length)
            val last = length - 1
            var position: Int
            if (table == null) {
                value = index + last
                position = 0
            } else {
                position = 0
            }
            while (true) {
                index++
                bytes[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // With hibyte 0, this constructor sets each char to the byte's low 8 bits, so
                    // byte 0x41 becomes 'A' and byte -1 becomes char 255.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                // This line is reached only when another byte follows, so the last byte never
                // reads the table and a one-byte name does not depend on the table's contents.
                val step = table!![index]
                position = next
                // The sum is kept as an Int and only narrowed when stored into bytes, so overflow
                // past a byte affects that stored byte alone, not the running value.
                value += step
            }
        }
    }
}
