/*
 * Holds a user's display name and name, read through Gson field names, and builds its text form
 * from literal fragments decoded at run time. toString asks decode for three fragments and joins
 * them with displayName and name. Each fragment's key is a constant plus a term taken from a
 * platform call. decode passes every character through one method loaded by reflection and then
 * calls a second one. Both work on a shared DecodeState, and their Method objects are cached in
 * ResourceLoader.cache under fixed ids.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.protector.strings.DecodeState
import com.protector.strings.reflect.ResourceLoader
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method

data class User(
    @SerializedName("displayName")
    var displayName: String,

    @SerializedName("name")
    var name: Name
): Serializable {

    override fun toString(): String {
        // 57 is only the starting capacity, and the builder grows past it when needed.
        val builder = StringBuilder(57)
        // The shift by 16 adds 0 unless the pressed-state duration is at least 65536, so the key
        // is normally 24593; intern returns the pooled copy of the string.
        builder.append(decode("", (ViewConfiguration.getPressedStateDuration() shr 16) + 24593).intern()).append(displayName)
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // complexToFraction with data 0 yields 0.0, so the sign term is 0 and the key is 51749.
        builder.append(decode("", (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 51749).intern()).append(name)
        // getMode(0) returns UNSPECIFIED, which is 0, so the key is 7477.
        builder.append(decode("", View.MeasureSpec.getMode(0) + 7477).intern())
        return builder.toString()
    }

    companion object {
        /**
         * XORed with a fixed constant to form the mask that every mixed value passes through.
         */
        private val seed = -5260089501686543112L

        // Decodes an obfuscated string through helper methods that are resolved by reflection and cached.
        private fun decode(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            val state = DecodeState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            // Nothing here advances state.index, so the loop ends only when the reflected method
            // called second moves it past the last character.
            while (state.index < chars.size) {
                // Captured before the calls so the store lands in this character's slot, even if
                // the called methods change state.index.
                val index = state.index
                val ch = chars[state.index]
                val mixed = try {
                    // On a cache miss the class is loaded and the method found, then stored so
                    // later characters skip reflection.
                    var method = ResourceLoader.cache.get(1052715703)
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        method = (ResourceLoader.loadClass(
                            1354 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar(),
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 17
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ResourceLoader.cache.put(1052715703, method)
                    }
                    (method as Method).invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    // invoke wraps any exception from the called method, so its cause is rethrown
                    // to surface the original error.
                    throw e.cause ?: e
                }
                values[index] = mixed xor (seed xor 0xd8da1f8c46d3caa8UL.toLong())
                try {
                    var method = ResourceLoader.cache.get(-969532677)
                    if (method == null) {
                        method = (ResourceLoader.loadClass(
                            50 - Color.red(0),
                            (TextUtils.getOffsetAfter("", 0) + 35926).toChar(),
                            16 - (ViewConfiguration.getEdgeSlop() shr 16)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ResourceLoader.cache.put(-969532677, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(length)
            state.index = 0
            // The second pass keeps the low 16 bits of each long as a char.
            while (state.index < chars.size) {
                result[state.index] = values[state.index].toInt().toChar()
                try {
                    // This uses the same cache id as the first pass, so the method found there is
                    // reused.
                    var method = ResourceLoader.cache.get(-969532677)
                    if (method == null) {
                        method = (ResourceLoader.loadClass(
                            android.os.Process.getGidForName("") + 51,
                            (View.getDefaultSize(0, 0) + 35926).toChar(),
                            16 - (ViewConfiguration.getScrollBarSize() shr 8)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ResourceLoader.cache.put(-969532677, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(result)
        }
    }
}
