/*
 * Holds one location report whose fields map to JSON keys through Gson's SerializedName
 * annotations, with getters for some fields and value-based equals, hashCode and toString. Each
 * getter, clearStatus, hashCode and toString also write two counters kept in the companion object,
 * so every instance shares those counters and moves them on each call; equals writes them only on
 * some mismatches. toString builds its field labels at run time: decodeTable and decodeChars each
 * return a label through a one-element out array. Both fetch helper methods by reflection through
 * ResourceLoader, caching each Method under a fixed integer key, and decodeMethodName supplies the
 * names for those lookups.
 */
package com.selbevia.origo.network.location

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.runtime.CharCursor
import com.decoder.runtime.CursorHolder
import com.decoder.runtime.loader.ResourceLoader
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Only locationUpdatedAt is required and every other field defaults to null. status is the one
 * var, so clearStatus can reset it. altitude, locationUncertainty, siteId, readerId and type have
 * no getter and are read only by equals, hashCode and toString.
 */
data class LocationReport2(
    @field:SerializedName("lat") private val latitude: Double? = null,
    @field:SerializedName("long") private val longitude: Double? = null,
    @field:SerializedName("alt") private val altitude: Double? = null,
    @field:SerializedName("loc_uncertainty") private val locationUncertainty: Float? = null,
    @field:SerializedName("loc_updated_at") private val locationUpdatedAt: Long,
    @field:SerializedName("zone_ids") private val zoneIds: ArrayList<Int>? = null,
    @field:SerializedName("site_id") private val siteId: String? = null,
    @field:SerializedName("reader_id") private val readerId: String? = null,
    @field:SerializedName("type") private val type: Int? = null,
    private var status: Int? = null
) {
    /**
     * Reads flowCounter once and derives both writes to flowToggle from that snapshot, so the
     * second write replaces the first. The latitude value itself passes through unchanged.
     */
    fun getLatitude(): Double? {
        val snapshot = flowCounter
        flowToggle = (snapshot + 121) % 128
        val value = latitude
        flowToggle = (snapshot + 125) % 128
        return value
    }

    /**
     * Same pattern as getLatitude with the counters' roles swapped: both writes to flowCounter
     * come from one flowToggle snapshot.
     */
    fun getLongitude(): Double? {
        val snapshot = flowToggle
        flowCounter = (snapshot + 5) % 128
        val value = longitude
        flowCounter = (snapshot + 19) % 128
        return value
    }

    /**
     * Stores (flowCounter + 103) % 128 in flowToggle and throws ArithmeticException when the
     * unreduced step is even. With flowCounter at its initial 0 the step is 103, which is odd, so
     * the timestamp is returned.
     */
    fun getLocationUpdatedAt(): Long {
        val step = flowCounter + 103
        flowToggle = step % 128
        val value = locationUpdatedAt
        if (step % 2 == 0) throw ArithmeticException("/ by zero")
        return value
    }

    /**
     * Chains the counters: flowCounter becomes (flowToggle + 71) % 128, then flowToggle takes
     * (flowCounter + 91) % 128, and a NullPointerException is thrown when that second sum is even.
     * From the initial flowToggle of 1: 72, then 72 + 91 = 163, which is odd, so zoneIds is
     * returned.
     */
    fun getZoneIds(): ArrayList<Int>? {
        val step = flowToggle + 71
        flowCounter = step % 128
        val value = zoneIds
        val next = flowCounter + 91
        flowToggle = next % 128
        if (next % 2 == 0) throw NullPointerException()
        return value
    }

    /**
     * Here the parity test is inverted compared with the other getters: it throws when flowToggle
     * + 1 is odd. With flowToggle at its initial 1 the step is 2, so status is returned.
     */
    fun getStatus(): Int? {
        val step = flowToggle + 1
        flowCounter = step % 128
        if (step % 2 != 0) throw NullPointerException()
        return status
    }

    /**
     * Setting status to null changes what equals and hashCode report for this instance, so a
     * report stored in a hash-based collection no longer matches its old hash. Both counter writes
     * come from the same flowToggle snapshot.
     */
    fun clearStatus() {
        val snapshot = flowToggle
        flowCounter = (snapshot + 107) % 128
        status = null
        flowCounter = (snapshot + 35) % 128
    }

    /**
     * Checks identity and type first, then compares fields in declaration order and returns false
     * at the first difference. The counter writes on some mismatch branches do not affect the
     * result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationReport2) {
            flowToggle = (flowCounter + 33) % 128
            return false
        }
        val locationReport2 = other
        // Boxed comparison keeps Double/Float equals() semantics
        if ((latitude as Any?) != (locationReport2.latitude as Any?)) return false
        if ((longitude as Any?) != (locationReport2.longitude as Any?)) {
            flowToggle = (flowCounter + 53) % 128
            return false
        }
        if ((altitude as Any?) != (locationReport2.altitude as Any?)) return false
        if ((locationUncertainty as Any?) != (locationReport2.locationUncertainty as Any?)) return false
        if (locationUpdatedAt != locationReport2.locationUpdatedAt) {
            flowToggle = (flowCounter + 99) % 128
            return false
        }
        // ArrayList equality compares elements in order, so the same zone ids in a different order
        // make two reports unequal.
        if (zoneIds != locationReport2.zoneIds) {
            flowCounter = (flowToggle + 29) % 128
            return false
        }
        if (siteId != locationReport2.siteId) return false
        if (readerId != locationReport2.readerId) return false
        if (type != locationReport2.type) return false
        if (status != locationReport2.status) {
            flowCounter = (flowToggle + 61) % 128
            return false
        }
        return true
    }

    /**
     * Combines all ten fields in declaration order with multiplier 31, counting each null as 0, so
     * reports that equals treats as equal hash alike. Example: if every nullable field is null and
     * locationUpdatedAt = 1, hashCode5 is 961 and the result is 961 * 31^4 = 887503681.
     */
    override fun hashCode(): Int {
        val snapshot = flowCounter
        flowToggle = (snapshot + 93) % 128
        val hashCode: Int
        // The latitude branch differs from the later null checks only by its counter writes; in
        // both cases a null field contributes 0.
        if (latitude != null) {
            hashCode = latitude.hashCode()
            flowToggle = (flowCounter + 19) % 128
        } else {
            flowToggle = (snapshot + 55) % 128
            hashCode = 0
        }
        val hashCode2 = if (longitude != null) longitude.hashCode() else 0
        val hashCode3 = if (altitude != null) altitude.hashCode() else 0
        val hashCode4 = if (locationUncertainty != null) locationUncertainty.hashCode() else 0
        // Long.hashCode folds the high and low 32 bits together, so a timestamp of 1 contributes
        // 1. In the all-null example the steps give 1, then 31, then 961.
        val hashCode5 =
            (((((((((((hashCode + 0) * 31 + hashCode2 + 0) * 31) + hashCode3) * 31) + hashCode4) * 31) + locationUpdatedAt.hashCode() + 0) * 31) + ((zoneIds?.hashCode()
                ?: 0)))) * 31
        val anyNonNull = if (siteId != null) siteId.hashCode() else 0
        // These conditional counter writes depend on type and status being null, but they do not
        // change the hash value.
        if (type == null) flowCounter = (flowToggle + 67) % 128
        val hashCode6 =
            (((((((hashCode5 + 0) * 31) + anyNonNull) * 31) + (readerId?.hashCode() ?: 0)) * 31) + (type?.hashCode()
                ?: 0)) * 31
        if (status == null) flowToggle = (flowCounter + 45) % 128
        val anyNonNull2 = if (status != null) status.hashCode() else 0
        // status is added after the final multiply, so it is the lowest-weighted term.
        return hashCode6 + anyNonNull2 + 0
    }

    /**
     * Appends a label and then the value for each field in declaration order, and ends with a
     * suffix. Each label comes from decodeTable or decodeChars through a one-element out array.
     * StringBuilder.append writes a null field as "null". The capacity of 293 only sets the
     * initial buffer size, and a longer result grows it.
     */
    override fun toString(): String {
        val builder = StringBuilder(293)

        val latitudeLabel = arrayOfNulls<Any>(1)
        decodeTable("", intArrayOf(), true, latitudeLabel)
        // intern returns the pooled instance of the label. The value follows immediately, and no
        // separator is inserted at this point.
        builder.append((latitudeLabel[0] as String).intern()).append(latitude)

        val longitudeLabel = arrayOfNulls<Any>(1)
        decodeTable("", intArrayOf(), false, longitudeLabel)
        builder.append((longitudeLabel[0] as String).intern()).append(longitude)

        val altitudeLabel = arrayOfNulls<Any>(1)
        // The arguments are length, reverse flag, rotation and offset. The numeric ones are
        // computed from platform calls at run time, so their values are whatever those calls
        // return on the device.
        decodeChars(
            TextUtils.indexOf("", '0', 0) + 12,
            true,
            (ViewConfiguration.getWindowTouchSlop() shr 8) + 1,
            149 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
            "",
            altitudeLabel
        )
        builder.append((altitudeLabel[0] as String).intern()).append(altitude)

        // Each sign test turns a platform value into -1, 0 or 1, which is then added to a base
        // number to form one decodeChars argument.
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val uncertaintyLength = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 11
        val uncertaintyRotation = 8 - (ViewConfiguration.getWindowTouchSlop() shr 8)
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val uncertaintyOffset =
            (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 149
        val uncertaintyLabel = arrayOfNulls<Any>(1)
        decodeChars(uncertaintyLength, false, uncertaintyRotation, uncertaintyOffset, "", uncertaintyLabel)
        builder.append((uncertaintyLabel[0] as String).intern()).append(locationUncertainty)

        // The same length, rotation and offset scheme as for the uncertainty label, built from
        // different platform calls.
        val updatedLength = 12 - TextUtils.getTrimmedLength("")
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val updatedRotation =
            (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 1
        val updatedOffset = (android.os.Process.myPid() shr 22) + 149
        val updatedLabel = arrayOfNulls<Any>(1)
        decodeChars(updatedLength, true, updatedRotation, updatedOffset, "", updatedLabel)
        builder.append((updatedLabel[0] as String).intern()).append(locationUpdatedAt)

        val zoneIdsLabel = arrayOfNulls<Any>(1)
        decodeTable("", intArrayOf(), false, zoneIdsLabel)
        builder.append((zoneIdsLabel[0] as String).intern()).append(zoneIds)

        val siteIdLabel = arrayOfNulls<Any>(1)
        decodeChars(
            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 9,
            true,
            ImageFormat.getBitsPerPixel(0) + 10,
            141 - KeyEvent.getModifierMetaStateMask().toByte(),
            "",
            siteIdLabel
        )
        builder.append((siteIdLabel[0] as String).intern()).append(siteId)

        val readerIdLabel = arrayOfNulls<Any>(1)
        decodeTable("", intArrayOf(), true, readerIdLabel)
        builder.append((readerIdLabel[0] as String).intern()).append(readerId)

        val typeLabel = arrayOfNulls<Any>(1)
        decodeChars(
            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 7,
            true,
            (ViewConfiguration.getTapTimeout() shr 16) + 1,
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 142,
            "",
            typeLabel
        )
        builder.append((typeLabel[0] as String).intern()).append(type)

        val statusLabel = arrayOfNulls<Any>(1)
        decodeTable("", intArrayOf(), false, statusLabel)
        builder.append((statusLabel[0] as String).intern()).append(status)

        val suffix = arrayOfNulls<Any>(1)
        decodeTable("", intArrayOf(), false, suffix)
        val string: String = builder.append((suffix[0] as String).intern()).toString()

        // Returns the built string when flowCounter + 39 is odd and throws NullPointerException
        // otherwise. With flowCounter at its initial 0 the step is 39, so the string is returned.
        val step = flowCounter + 39
        flowToggle = step % 128
        if (step % 2 != 0) return string
        throw NullPointerException()
    }

    /**
     * Holds the state that every LocationReport2 shares: the four counters and the tables that the
     * label builders read.
     */
    companion object {
        /**
         * decodeMethodName reads nameBytes as a sequence of byte deltas. decodeTable negates its
         * entry at index 3 to form the shift argument for its first helper's name.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameByteCount = 245

        // Flow counters: their parity keeps the guard branches unreachable
        private var decodeCounter = 0
        private var decodeToggle = 1
        private var flowCounter = 0
        private var flowToggle = 1

        /**
         * When non-null, encodedTable is passed one character at a time through a reflected helper
         * in decodeTable, and a slice of the result is copied out afterwards.
         */
        private val encodedTable: CharArray? = charArrayOf()
        /**
         * charMask is passed as the second integer argument to the helper that decodeChars applies
         * to every character.
         */
        private val charMask = 936413062

        // Decodes a label from the shared table through reflected helper methods
        private fun decodeTable(s: String?, indices: IntArray, reverse: Boolean, out: Array<Any?>) {
            // Takes start, length, shift and rotation from indices[0..3], then runs its stages in
            // a fixed order: transform the table, copy the slice [start, start + length),
            // optionally mix each character with the previous output, rotate, reverse, and
            // subtract shift. Each stage reads the array the previous stage produced, so
            // reordering them changes the label.
            var toggle = decodeToggle
            decodeCounter = (toggle + 79) % 128
            var bytes: ByteArray? = null
            // A non-null s is turned into bytes whose values later choose, at each position,
            // between two mixing helpers. A null s skips the mixing stage entirely.
            if (s != null) {
                toggle += 25
                decodeCounter = toggle % 128
                bytes = (s as java.lang.String).getBytes("")
            }
            // One CursorHolder carries the position through the mixing and reversal loops, and it
            // is also the object the reflected advance helper receives.
            val cursor = CursorHolder()
            val start = indices[0]
            val length = indices[1]
            val shift = indices[2]
            val rotation = indices[3]
            var table = encodedTable
            if (table != null) {
                val tableLength = table.size
                val decoded = CharArray(tableLength)
                var index = 0
                while (index < tableLength) {
                    val step = decodeToggle + 113
                    decodeCounter = step % 128
                    if (step % 2 != 0) {
                        val encoded = table[index]
                        val charValue: Char = try {
                            val args = arrayOf<Any?>(encoded.code)
                            // The Method is resolved once and stored in ResourceLoader.methodCache
                            // under this key. Later characters and later calls therefore skip
                            // loadClass and decodeMethodName.
                            var method = ResourceLoader.methodCache.get(-11983955)
                            if (method == null) {
                                val owner = ResourceLoader.loadClass(
                                    TextUtils.indexOf("", '0', 0) + 85,
                                    (Color.argb(0, 0, 0, 0) + 35829).toChar(),
                                    19 - (ViewConfiguration.getScrollBarSize() shr 8)
                                ) as Class<*>
                                val zero: Byte = 0
                                val negated = (-nameBytes!![3]).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(zero, negated.toInt(), zero.toInt(), name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ResourceLoader.methodCache.put(-11983955, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps a helper's exception in InvocationTargetException.
                            // Rethrowing the cause lets callers see the helper's own exception,
                            // and the Throwable itself is rethrown when there is no cause.
                            val cause = e.cause
                            if (cause != null) throw cause
                            throw e
                        }
                        decoded[index] = charValue
                        index = index shl 0
                    } else {
                        // Applies the same per-character helper and the same cache key as the
                        // other branch, but the class arguments come from different platform
                        // calls, and index advances by one.
                        val encoded = table[index]
                        val charValue: Char = try {
                            val args = arrayOf<Any?>(encoded.code)
                            var method = ResourceLoader.methodCache.get(-11983955)
                            if (method == null) {
                                val owner = ResourceLoader.loadClass(
                                    View.resolveSizeAndState(0, 0, 0) + 84,
                                    (35829 - (android.os.Process.myTid() shr 22)).toChar(),
                                    TextUtils.indexOf("", "") + 19
                                ) as Class<*>
                                val zero: Byte = 0
                                val negated = (-nameBytes!![3]).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(zero, negated.toInt(), zero.toInt(), name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ResourceLoader.methodCache.put(-11983955, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) throw cause
                            throw e
                        }
                        decoded[index] = charValue
                        index++
                    }
                }
                // From here on, table refers to the transformed copy. encodedTable itself is never
                // replaced, so every call starts from the same data.
                table = decoded
            }
            var chars = CharArray(length)
            // System.arraycopy throws IndexOutOfBoundsException when start + length exceeds the
            // table size, so indices must describe a slice that lies inside it.
            System.arraycopy(table, start, chars, 0, length)
            if (bytes != null) {
                val mixed = CharArray(length)
                cursor.index = 0
                var previous = '\u0000'
                while (true) {
                    if (cursor.index >= length) {
                        chars = mixed
                        break
                    }
                    decodeCounter = (decodeToggle + 1) % 128
                    // A byte equal to 1 selects one helper, and any other value selects the
                    // second. Both are called with (current, previous).
                    if (bytes[cursor.index].toInt() == 1) {
                        val position = cursor.index
                        val current = chars[cursor.index]
                        val charValue: Char = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ResourceLoader.methodCache.get(-1075137416)
                            if (method == null) {
                                val owner = ResourceLoader.loadClass(
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 829,
                                    (55886 - Color.green(0)).toChar(),
                                    19 - View.getDefaultSize(0, 0)
                                ) as Class<*>
                                val zero: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(zero, (zero.toInt() or 0x12).toByte().toInt(), zero.toInt(), name)
                                method = owner.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ResourceLoader.methodCache.put(-1075137416, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) throw cause
                            throw e
                        }
                        mixed[position] = charValue
                    } else {
                        val position = cursor.index
                        val current = chars[cursor.index]
                        val charValue: Char = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ResourceLoader.methodCache.get(-807475251)
                            if (method == null) {
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                method = (ResourceLoader.loadClass(
                                    1354 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                    View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                    17 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ResourceLoader.methodCache.put(-807475251, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) throw cause
                            throw e
                        }
                        mixed[position] = charValue
                    }
                    // previous is read from mixed, not chars, and that is what chains each
                    // position to the output before it. The loop body has no increment of its own,
                    // so cursor.index moves only through the reflected call that follows.
                    previous = mixed[cursor.index]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ResourceLoader.methodCache.get(1107899802)
                        if (method == null) {
                            val owner = ResourceLoader.loadClass(
                                MotionEvent.axisFromString("") + 320,
                                (-1 - MotionEvent.axisFromString("")).toChar(),
                                27 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(zero, (zero.toInt() or 0xa).toByte().toInt(), zero.toInt(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ResourceLoader.methodCache.put(1107899802, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) throw cause
                        throw e
                    }
                }
            }
            // For an odd step this is a left rotation by rotation places. For example, length 5
            // and rotation 2 turn "abcde" into "cdeab": copy[0..1] goes to positions 3..4 and
            // copy[2..4] goes to 0..2.
            if (rotation > 0) {
                val step = decodeCounter + 1
                decodeToggle = step % 128
                if (step % 2 == 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 1, length)
                    System.arraycopy(copy, 0, chars, length % rotation, rotation)
                    System.arraycopy(copy, rotation, chars, 1, length / rotation)
                } else {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    val split = length - rotation
                    System.arraycopy(copy, 0, chars, split, rotation)
                    System.arraycopy(copy, rotation, chars, 0, split)
                }
            }
            // Reversal runs after rotation, and the two do not commute: "abcde" rotated by 2 and
            // then reversed gives "baedc".
            if (reverse) {
                decodeToggle = (decodeCounter + 125) % 128
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = chars[length - cursor.index - 1]
                    cursor.index++
                }
                chars = reversed
            }
            // Subtracts indices[2] from every character code, so with shift 3 the character 'd'
            // becomes 'a'.
            if (shift > 0) {
                decodeCounter = (decodeToggle + 37) % 128
                var next = 0
                while (true) {
                    cursor.index = next
                    if (cursor.index >= length) break
                    chars[cursor.index] = chars[cursor.index] - indices[2]
                    next = cursor.index + 1
                }
            }
            // The label is delivered through out[0] rather than as a return value, and callers
            // cast it to String.
            out[0] = String(chars)
        }

        // Decodes a label from the given characters through reflected helper methods
        private fun decodeChars(
            length: Int,
            reverse: Boolean,
            rotation: Int,
            offset: Int,
            s: String?,
            out: Array<Any?>
        ) {
            // Processes length characters of s. Each character gets offset added to its code, is
            // passed with charMask to a reflected helper, and is stored back. The whole array is
            // then optionally left-rotated and reversed. A null s leaves source null, so any
            // length above zero fails at the !! on the first character.
            val source: CharArray?
            if (s != null) {
                // The parity of this counter step decides whether ArithmeticException is thrown
                // after s is copied; an odd step continues.
                val step = decodeCounter + 87
                decodeToggle = step % 128
                source = s.toCharArray()
                if (step % 2 == 0) throw ArithmeticException("/ by zero")
                decodeCounter = (decodeToggle + 37) % 128
            } else {
                source = null
            }
            val cursor = CharCursor()
            var chars = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                cursor.current = source!![cursor.index]
                // The offset is added before the helper call. For example, a source code of 10
                // with offset 149 gives 159 as the helper's first argument.
                chars[cursor.index] = (offset + cursor.current.code).toChar()
                val position = cursor.index
                val current = chars[position]
                val mask = charMask
                val charValue: Char = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = mask
                    args[0] = current.code
                    var method = ResourceLoader.methodCache.get(-1251303812)
                    if (method == null) {
                        // These values are used only to locate the helper class on first use.
                        // After that, the methodCache key returns the stored Method.
                        val classIndex = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 904
                        val classKey = ((android.os.Process.myTid() shr 22) + 46881).toChar()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ResourceLoader.loadClass(
                            classIndex,
                            classKey,
                            19 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(zero, zero.toInt(), zero.toInt(), name)
                        method = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ResourceLoader.methodCache.put(-1251303812, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) throw cause
                    throw e
                }
                chars[position] = charValue
                // As in decodeTable, cursor.index is advanced only by this reflected call, which
                // receives the cursor twice; the while loop never increments it itself.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method = ResourceLoader.methodCache.get(98197959)
                    if (method == null) {
                        method = (ResourceLoader.loadClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 17,
                            ((ViewConfiguration.getWindowTouchSlop() shr 8) + 44323).toChar(),
                            TextUtils.getTrimmedLength("") + 17
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ResourceLoader.methodCache.put(98197959, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) throw cause
                    throw e
                }
            }
            // Left rotation through the cursor's offset field. For example, length 4 and rotation
            // 1 turn "wxyz" into "xyzw". rotation must not exceed length, because arraycopy throws
            // on the negative count that would result.
            if (rotation > 0) {
                decodeToggle = (decodeCounter + 81) % 128
                cursor.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - cursor.offset, cursor.offset)
                System.arraycopy(copy, cursor.offset, chars, 0, length - cursor.offset)
            }
            // The parity of decodeToggle + 59 picks the branch at each position. The else branch
            // copies from the mirrored index length - index - 1, and both branches advance the
            // cursor through the same cached helper.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (true) {
                    if (cursor.index >= length) {
                        chars = reversed
                        break
                    }
                    val step = decodeToggle + 59
                    decodeCounter = step % 128
                    if (step % 2 != 0) {
                        reversed[cursor.index] = chars[(length ushr cursor.index) + 1]
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = cursor
                            args[0] = cursor
                            var method = ResourceLoader.methodCache.get(98197959)
                            if (method == null) {
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                method = (ResourceLoader.loadClass(
                                    17 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                    (44324 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(),
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 18
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ResourceLoader.methodCache.put(98197959, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) throw cause
                            throw e
                        }
                    } else {
                        reversed[cursor.index] = chars[length - cursor.index - 1]
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = cursor
                            args[0] = cursor
                            var method = ResourceLoader.methodCache.get(98197959)
                            if (method == null) {
                                method = (ResourceLoader.loadClass(
                                    KeyEvent.getModifierMetaStateMask().toByte() + 18,
                                    (44323 - View.getDefaultSize(0, 0)).toChar(),
                                    17 - KeyEvent.normalizeMetaState(0)
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ResourceLoader.methodCache.put(98197959, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) throw cause
                            throw e
                        }
                    }
                    decodeCounter = (decodeToggle + 31) % 128
                }
            }
            // As in decodeTable, the result goes to out[0] for the caller to cast.
            out[0] = String(chars)
        }

        // Builds a reflected method name from the running sum of name bytes
        private fun decodeMethodName(seed: Byte, shift: Int, lengthSeed: Int, out: Array<Any?>) {
            // Writes length bytes. The first byte is 120 - shift, and each later byte adds the
            // next nameBytes entry to the running value, reading from position 4 - 2 * seed
            // onward. Every call in this file passes 0 for seed and lengthSeed, so length is 1 and
            // the loop stores one byte and returns before reading nameBytes. ISO-8859-1 maps each
            // byte to exactly one char.
            var position = 4 - seed * 2
            var value = 120 - shift
            val length = 1 - lengthSeed * 3
            val source = nameBytes
            val result = ByteArray(length)
            var written: Int
            // When nameBytes is null, the start position is added into the first value and then
            // moves up by one. source is dereferenced only when more than one byte is needed.
            if (source == null) {
                var next = position
                next++
                written = 0
                value = position + value
                position = next
            } else {
                written = 0
            }
            while (true) {
                val count = written + 1
                // toByte keeps the low 8 bits of the running value. With length 3 and deltas d1,
                // d2, the bytes are v, v + d1 and v + d1 + d2, each truncated in that way.
                result[written] = value.toByte()
                if (count == length) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val delta = source!![position]
                position++
                written = count
                value = delta + value
            }
        }
    }
}
