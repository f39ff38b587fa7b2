/*
 * Asks the package manager whether the device reports a system feature whose name is built at
 * runtime by decode instead of being written as a literal. Both public checks compute a seed
 * character and a table shift from platform calls, pass them to decode with fixed string
 * arguments, then intern the result and hand it to hasSystemFeature. decode moves a shared cursor
 * across the encoded characters, and at each step it calls helper methods that are found through
 * ResourceLoader and cached by integer key in its methodCache. The final XOR reads the mask
 * fields, which the init block fills through loadMasks before any call can reach decode.
 */
package com.selbevia.origo.credential

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.runtime.MutableCursor
import com.guard.runtime.reflect.ResourceLoader
import java.lang.reflect.Method

object SystemFeatureChecker {
    /**
     * Each stored mask is XORed with this value inside decode, so the per-character key needs both
     * it and the values from loadMasks.
     */
    private val keyMask = 0xe138e47d9ab0589cuL.toLong()
    private val nameTable: ByteArray
    private val tableSeed: Int
    private var maskInt: Int = 0
    private var maskChar: Char = '\u0000'
    private var maskLong: Long = 0L

    /**
     * loadMasks runs here, during object initialisation, so the masks hold their values before
     * either public method can run.
     */
    init {
        nameTable = byteArrayOf()
        tableSeed = 228
        loadMasks()
    }

    @JvmStatic
    fun hasDeviceFeature(context: Context): Boolean {
        val packageManager = context.packageManager
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // indexOf on an empty string returns -1, so the seed character is -1 - (-1), which is char
        // 0. The shift is the sign of elapsedRealtime minus one, which is 0 once the clock is past
        // zero.
        val feature = decode(
            (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
            (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1,
            "\u0000\u0000\u0000\u0000",
            "",
            "",
        )
        return packageManager.hasSystemFeature(feature.intern())
    }

    @JvmStatic
    fun hasDeviceFeatureFallback(context: Context): Boolean {
        val packageManager = context.packageManager
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val frictionSign = if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1
        // The shift is 1 minus the sign of the scroll friction, so a positive friction gives 0.
        // The seed character adds the window touch slop shifted right by 8 to a fixed base.
        val feature = decode(
            ((ViewConfiguration.getWindowTouchSlop() shr 8) + 32971).toChar(),
            1 - frictionSign,
            "\u0000\u0000\u0000\u0000",
            "",
            "",
        )
        return packageManager.hasSystemFeature(feature.intern())
    }

    // Decodes an obfuscated string; the mixing steps are resolved reflectively and cached.
    private fun decode(
        seedXor: Char,
        tableShift: Int,
        tableText: String,
        encodedText: String,
        seedText: String,
    ): String {
        // Seed and table are working copies changed on every call, so each call starts again from
        // the argument strings plus the two adjustments below.
        val seedChars = seedText.toCharArray()
        val tableChars = tableText.toCharArray()
        val encoded = encodedText.toCharArray()
        val cursor: MutableCursor = MutableCursor()
        val seed = CharArray(seedChars.size)
        val table = CharArray(tableChars.size)
        System.arraycopy(seedChars, 0, seed, 0, seedChars.size)
        System.arraycopy(tableChars, 0, table, 0, tableChars.size)
        // Only the first seed character and the third table character take caller values. The two
        // public callers differ only in these two arguments.
        seed[0] = (seed[0].code xor seedXor.code).toChar()
        table[2] = (table[2].code + tableShift).toChar()

        val decoded = CharArray(encoded.size)
        cursor.position = 0
        // One position indexes both encoded and decoded, so each input character gives exactly one
        // output character, and an empty encoded text yields an empty string.
        while (cursor.position < decoded.size) {
            val tableIndex: Int
            try {
                // Each helper Method is stored under a fixed integer key and reused afterwards, so
                // the class-resolution arithmetic runs only on a cache miss.
                var method = ResourceLoader.methodCache.get(257907309)
                if (method == null) {
                    val classId = 646 - ImageFormat.getBitsPerPixel(0)
                    val maxVolume = AudioTrack.getMaxVolume()
                    val minVolume = AudioTrack.getMinVolume()
                    val owner = ResourceLoader.resolveClass(
                        classId,
                        (22489 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 19,
                    ) as Class<*>
                    method = owner.getMethod(memberName(1, 0, 0), Any::class.java)
                    ResourceLoader.methodCache.put(257907309, method)
                }
                // The first helper takes the cursor and returns the table index used for this
                // character.
                tableIndex = (method as Method).invoke(null, cursor) as Int
            } catch (e: Throwable) {
                // Reflection wraps a helper's exception in InvocationTargetException, so the cause
                // is rethrown to surface the helper's own exception.
                throw e.cause ?: e
            }

            val slot: Int
            try {
                var method = ResourceLoader.methodCache.get(-389344561)
                if (method == null) {
                    method = (ResourceLoader.resolveClass(
                        17 - KeyEvent.getDeadChar(0, 0),
                        (Color.red(0) + 44323).toChar(),
                        View.combineMeasuredStates(0, 0) + 17,
                    ) as Class<*>).getMethod("", Any::class.java)
                    ResourceLoader.methodCache.put(-389344561, method)
                }
                // The second helper returns the slot in seed and table that this step rewrites.
                slot = (method as Method).invoke(null, cursor) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // The seed character is chosen by position modulo 4, so it cycles through the first
            // four seed entries.
            val mixed = seed[cursor.position % 4].code * 32718
            val tableChar = table[tableIndex]
            try {
                var method = ResourceLoader.methodCache.get(-589121595)
                if (method == null) {
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val owner = ResourceLoader.resolveClass(
                        (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 768,
                        (52456 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar(),
                        Color.red(0) + 18,
                    ) as Class<*>
                    // The result of this helper is not used, so its effect reaches decode only
                    // through the cursor, whose carry is read below.
                    method = owner.getMethod(
                        memberName(0, 0, 0),
                        Any::class.java,
                        Int::class.java,
                        Int::class.java,
                    )
                    ResourceLoader.methodCache.put(-589121595, method)
                }
                (method as Method).invoke(null, cursor, mixed, tableChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val slotMixed = seed[slot].code * 32718
            val tableChar2 = table[tableIndex]
            val replacement: Char
            try {
                var method = ResourceLoader.methodCache.get(1004593538)
                if (method == null) {
                    method = (ResourceLoader.resolveClass(
                        (ViewConfiguration.getEdgeSlop() shr 16) + 1370,
                        View.resolveSize(0, 0).toChar(),
                        17 - (ViewConfiguration.getPressedStateDuration() shr 16),
                    ) as Class<*>).getMethod("", Int::class.java, Int::class.java)
                    ResourceLoader.methodCache.put(1004593538, method)
                }
                // This helper combines the slot's scaled seed value with the table character to
                // produce the new table entry.
                replacement = (method as Method).invoke(null, slotMixed, tableChar2.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Table and seed are changed in place, so later positions see the values written here.
            // seed[slot] takes the cursor's carry set during this step.
            table[slot] = replacement
            seed[slot] = cursor.carry
            // Each output character is the input character XORed with the new seed value and with
            // the three masks, each first XORed with keyMask. The int mask is cut to 32 bits and
            // the char mask to 16 bits before they are combined, and the result is cut to 16 bits.
            decoded[cursor.position] = (encoded[cursor.position].code.toLong() xor
                    seed[slot].code.toLong() xor
                    (maskLong xor keyMask) xor
                    (maskInt.toLong() xor keyMask).toInt().toLong() xor
                    (maskChar.code.toLong() xor keyMask).toInt().toChar().code.toLong()).toInt().toChar()
            cursor.position += 1
        }
        return String(decoded)
    }

    /**
     * Assigns the fixed values that decode XORs with keyMask for every character.
     */
    private fun loadMasks() {
        maskInt = -1699719012
        maskChar = '\u08c1'
        maskLong = -2217771588362676068L
    }

    // Builds a member name from a start value and the step bytes of the name table.
    private fun memberName(first: Short, second: Short, offsetStep: Int): String {
        val source = nameTable
        // Each loop pass after the first reads one signed step byte at offset, adds it to value,
        // and then advances offset.
        var offset = 4 - offsetStep * 4
        // With second 0 the length is 1, so the loop returns on its first pass without reading
        // nameTable.
        val length = 1 - second * 2
        var value = 114 - first * 7
        val bytes = ByteArray(length)
        val last = length - 1
        var index = 0
        while (true) {
            bytes[index] = value.toByte()
            if (index == last) {
                // ISO-8859-1 maps each byte to one char, so the name has exactly length
                // characters.
                return String(bytes, Charsets.ISO_8859_1)
            }
            val step = source[offset]
            index++
            value += step
            offset++
        }
    }
}
