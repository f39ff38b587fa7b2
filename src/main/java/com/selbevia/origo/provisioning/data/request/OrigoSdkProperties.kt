/*
 * Holds one version string as a Gson-serialized field and gives instances value equality based on
 * that string alone. toString builds its text from a prefix and a suffix that are made at run time
 * rather than stored as literals. Each piece comes from decryptString, which steps a MutableCursor
 * across the input and, at each position, calls static helpers found by reflection on classes
 * loaded by ResourceLoader. Each Method is cached under a fixed integer id in
 * ResourceLoader.methodCache, and the names used for those lookups come from unpackString reading
 * stringTable. The mutable key fields in the companion are shared state read on every
 * decryptString pass.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.support.strings.MutableCursor
import com.support.strings.reflect.ResourceLoader
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

data class OrigoSdkProperties(
    @field:SerializedName("version")
    var version: String,
) {
    /**
     * Identity returns true at once; otherwise another instance is equal exactly when its version
     * string matches, which keeps equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other !is OrigoSdkProperties) {
                return false
            }
            if (version == other.version) {
                return true
            }
            return false
        }
        return true
    }
    /**
     * Hashes only version, the same field equals compares, so equal instances always get equal
     * hash codes.
     */
    override fun hashCode(): Int {
        return version.hashCode()
    }
    override fun toString(): String {
        val version = this.version
        // 44 is only an initial capacity; StringBuilder grows if the text is longer.
        val builder = StringBuilder(44)
        // decryptString returns its result through this one-element array, so prefix[0] holds the
        // produced string after the call.
        val prefix = arrayOfNulls<Any>(1)
        decryptString(
            (Color.blue(0) + 56435).toChar(),
            "",
            -2138590383 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
            "",
            "",
            prefix
        )
        // The cast throws ClassCastException if out[0] is not a String; intern() returns the
        // pooled copy of that text.
        builder.append((prefix[0] as String).intern()).append(version)
        val suffix = arrayOfNulls<Any>(1)
        // Produces the suffix the same way, with different key and offset arguments.
        decryptString(
            (14551 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
            "",
            1524532953 - Drawable.resolveOpacity(0, 0),
            "",
            "",
            suffix
        )
        return builder.append((suffix[0] as String).intern()).toString()
    }
    
    companion object {
        // Same bits as 0xe138e47d9ab0589c
        private const val KEY_MASK = -0x1ec71b82654fa764L
        /**
         * intKey, charKey and longKey are each XORed with KEY_MASK inside decryptString and folded
         * into every output character; because they are vars, changing one changes all later
         * output.
         */
        private var intKey: Int = -1699719012
        private var charKey: Char = '\u589c'
        private var longKey: Long = -6021823802476516664L
        /**
         * stringTable is the byte source that unpackString subtracts from; unpackString takes a
         * separate path when it is null.
         */
        private var stringTable: ByteArray? = ByteArray(0)
    
        // Decodes the obfuscated text in cipherSource into out[0], using helper methods looked up by reflection
        private fun decryptString(
            keyChar: Char,
            mixSource: String,
            mixOffset: Int,
            keySource: String,
            cipherSource: String,
            out: Array<Any?>,
        ) {
            val cipherChars = cipherSource.toCharArray()
            val keySourceChars = keySource.toCharArray()
            val mixSourceChars = mixSource.toCharArray()
         
            val sb = MutableCursor()
            val keyChars = CharArray(keySourceChars.size)
            val mixChars = CharArray(mixSourceChars.size)
            System.arraycopy(keySourceChars, 0, keyChars, 0, keySourceChars.size)
            System.arraycopy(mixSourceChars, 0, mixChars, 0, mixSourceChars.size)
            // Only the first key character is XORed with keyChar and only the third mix character
            // is shifted by mixOffset, so keySource needs at least one character and mixSource at
            // least three.
            keyChars[0] = (keyChars[0].code xor keyChar.code).toChar()
            mixChars[2] = (mixChars[2].code + mixOffset).toChar()
            val result = CharArray(cipherChars.size)
            // The cursor position is the loop index and is passed to the reflected helpers; it
            // advances by one per pass, so there is one output character per cipher character.
            sb.position = 0
            while (sb.position < result.size) {
                // The Method is looked up once under id 257907309 and then reused from
                // methodCache.
                val mixIndex = try {
                    var method = ResourceLoader.methodCache.get(257907309)
                    if (method == null) {
                        val classId = (ViewConfiguration.getJumpTapTimeout() shr 16) + 647
                        val classKey = (22488 - Color.red(0)).toChar()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        // The third argument depends only on the sign of the scroll friction:
                        // positive gives 19, zero gives 20, negative gives 21.
                        val owner = ResourceLoader.loadClass(
                            classId,
                            classKey,
                            20 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        unpackString(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ResourceLoader.methodCache.put(257907309, method)
                    }
                    (method as Method).invoke(null, sb) as Int
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                val keyIndex = try {
                    var method = ResourceLoader.methodCache.get(-389344561)
                    if (method == null) {
                        method = (ResourceLoader.loadClass(
                            TextUtils.getOffsetAfter("", 0) + 17,
                            ((ViewConfiguration.getTouchSlop() shr 8) + 44323).toChar(),
                            17 - View.resolveSize(0, 0)
                        ) as Class<*>).getMethod("", Any::class.java)
                        ResourceLoader.methodCache.put(-389344561, method)
                    }
                    (method as Method).invoke(null, sb) as Int
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                // The position is taken modulo 4, so keyChars needs four characters; for example,
                // position 6 reads keyChars[2].
                val keyProduct = keyChars[sb.position % 4].code * 32718
                val mixChar = mixChars[mixIndex]
                // Its return value is ignored, so anything this helper does can reach the loop
                // only through the cursor it receives.
                try {
                    var method = ResourceLoader.methodCache.get(-589121595)
                    if (method == null) {
                        val classId = 767 - TextUtils.indexOf("", '0')
                        val maxVolume = AudioTrack.getMaxVolume()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        // The key character is 52457, 52458 or 52459 for a positive, zero or
                        // negative max volume; the last argument is 18 for thread times above -1,
                        // 19 at -1 and 20 below.
                        val owner = ResourceLoader.loadClass(
                            classId,
                            (52458 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                            19 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        unpackString(0, 1, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Int::class.java, Int::class.java)
                        ResourceLoader.methodCache.put(-589121595, method)
                    }
                    (method as Method).invoke(null, sb, keyProduct, mixChar.code)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                // Unlike keyProduct, this uses keyIndex from the second helper rather than the
                // position modulo 4.
                val indexedProduct = keyChars[keyIndex].code * 32718
                val indexedMixChar = mixChars[mixIndex]
                val mixedChar = try {
                    var method = ResourceLoader.methodCache.get(1004593538)
                    if (method == null) {
                        method = (ResourceLoader.loadClass(
                            1370 - Color.alpha(0),
                            (TextUtils.indexOf("", '0') + 1).toChar(),
                            ExpandableListView.getPackedPositionGroup(0L) + 17
                        ) as Class<*>).getMethod("", Int::class.java, Int::class.java)
                        ResourceLoader.methodCache.put(1004593538, method)
                    }
                    (method as Method).invoke(null, indexedProduct, indexedMixChar.code) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                // Writing back at keyIndex means later positions read the updated key and mix
                // characters.
                mixChars[keyIndex] = mixedChar
                keyChars[keyIndex] = sb.currentChar
                val position = sb.position
                val cipherChar = cipherChars[sb.position]
                // Each output character is the key character XOR the cipher character, further
                // XORed with the three masked keys, and the final toChar keeps only the low 16
                // bits.
                val decrypted = (keyChars[keyIndex].code xor cipherChar.code).toLong() xor (longKey xor KEY_MASK)
                result[position] = ((intKey.toLong() xor KEY_MASK).toInt().toLong() xor decrypted xor
                        (charKey.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                sb.position++
            }
            // The result has exactly as many characters as cipherSource.
            out[0] = String(result)
        }
    
        // Builds a method name from stringTable into out[0]
        private fun unpackString(offset: Int, base: Byte, len: Int, out: Array<Any?>) {
            // resultLen is len*4+1, so a len of 0 gives one byte; state starts at 4 - offset*3 and
            // key0 at base*7+107, for example 114 when base is 1.
            val work = stringTable
            val resultLen = len * 4 + 1
            var state = 4 - offset * 3
            var key0 = base * 7 + 107
            val working = ByteArray(resultLen)
            val upperBound = resultLen - 1
            var counter = 0
            // With no table, key0 and state are derived from the bounds instead.
            if (null == work) {
                key0 = upperBound - state
                state++
                counter = 0
            }
            while (true) {
                // Each pass stores key0 as a byte and then subtracts stringTable[state] from it;
                // with a len of 0, the first store is also the last, so no table byte is read.
                working[counter] = key0.toByte()
                if (counter == upperBound) {
                    // each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(working.size) { (working[it].toInt() and 0xff).toChar() })
                    return
                }
                counter++
                key0 -= work!![state]
                state++
            }
        }
    }
}
