/*
 * Holds a wallet provisioning response of three strings that Gson fills by their serialized names,
 * and it can be passed as Serializable. Equality and hashing cover all three fields in the same
 * order. toString interleaves the field values with labels that decode builds at run time. decode
 * maps each input character to a long through a reflectively resolved method, masks it with two
 * fixed constants, lets a second resolved method advance the shared DecodeState, and then turns
 * the masked values back into characters.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.runtime.decode.DecodeState
import com.runtime.decode.loader.ResourceLoader
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method

/**
 * The fields are var, so changing one after the object is put in a hash-based collection changes
 * its hashCode.
 */
data class GoogleWallet(
    @SerializedName("blob") var blob: String,
    @SerializedName("cardInstanceId") var cardInstanceId: String,
    @SerializedName("deepLinkId") var deepLinkId: String
) : Serializable {
    companion object {
        /**
         * Used only at each step of decode, combined with a second constant, and that combination
         * is the mask.
         */
        private val xorKey = 968053419317059530L

        // Decodes an encoded label into out[0]; the per-character steps are resolved reflectively and cached.
        private fun decode(encoded: String, key: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            // The state carries the key and the loop position into the resolved methods, and
            // neither loop increments index itself, so each pass advances only through the invoked
            // method.
            val state = DecodeState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                // The position is captured before the calls so the value is stored at the slot of
                // the character just read.
                val index = state.index
                val ch = chars[state.index]
                val value: Long
                try {
                    // Each resolved Method is cached under an integer key, so resolution runs only
                    // on the first miss; both loops share the key -969532677, so whichever runs
                    // first fills it for the other.
                    var method = ResourceLoader.methodCache.get(1052715703)
                    if (method == null) {
                        method = (ResourceLoader.resolveClass(
                            TextUtils.indexOf("", '0', 0) + 1354,
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                            17 - View.resolveSize(0, 0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ResourceLoader.methodCache.put(1052715703, method)
                    }
                    value = (method as Method).invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflection wraps exceptions thrown by the target, so the cause is rethrown
                    // to callers, or the throwable itself when it has no cause.
                    throw e.cause ?: e
                }
                values[index] = value xor (xorKey xor 0xd8da1f8c46d3caa8uL.toLong())
                try {
                    var method = ResourceLoader.methodCache.get(-969532677)
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        method = (ResourceLoader.resolveClass(
                            50 - TextUtils.getCapsMode("", 0, 0),
                            (35925 - packedPosition.compareTo(0L)).toChar(),
                            15 - MotionEvent.axisFromString("")
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ResourceLoader.methodCache.put(-969532677, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // The second pass keeps only the low 16 bits of each masked long; for example 0x10041
            // becomes Int 65601, whose toChar is 0x0041.
            val decoded = CharArray(length)
            // Reset so the second pass starts again at the first slot.
            state.index = 0
            while (state.index < chars.size) {
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    var method = ResourceLoader.methodCache.get(-969532677)
                    if (method == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val pointLength = PointF.length(0.0f, 0.0f)
                        method = (ResourceLoader.resolveClass(
                            51 - timeout.compareTo(0L),
                            (35926 - Drawable.resolveOpacity(0, 0)).toChar(),
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 16
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ResourceLoader.methodCache.put(-969532677, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // decode returns nothing, so the result goes through the caller's one-element array.
            out[0] = String(decoded)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoogleWallet) return false
        // Fields are compared in the order blob, cardInstanceId, deepLinkId, and the first
        // mismatch returns false.
        return if (blob == other.blob) {
            if (cardInstanceId == other.cardInstanceId) {
                deepLinkId == other.deepLinkId
            } else false
        } else false
    }

    override fun hashCode(): Int {
        // Uses the same three fields as equals, each folded with multiplier 31, so equal objects
        // hash equally.
        return (blob.hashCode() * 31 + cardInstanceId.hashCode()) * 31 + deepLinkId.hashCode()
    }

    override fun toString(): String {
        val blobLabel = arrayOfNulls<Any>(1)
        decode("", AndroidCharacter.getMirror('0').code + 29693, blobLabel)
        // Each decoded label is interned and then followed directly by its field's value.
        val withBlob = StringBuilder().append((blobLabel[0] as String).intern()).append(blob)
        val cardInstanceIdLabel = arrayOfNulls<Any>(1)
        decode("", TextUtils.getOffsetAfter("", 0) + 5107, cardInstanceIdLabel)
        val withCardInstanceId = withBlob.append((cardInstanceIdLabel[0] as String).intern()).append(cardInstanceId)
        val deepLinkIdLabel = arrayOfNulls<Any>(1)
        decode("", 3413 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), deepLinkIdLabel)
        val withDeepLinkId = withCardInstanceId.append((deepLinkIdLabel[0] as String).intern()).append(deepLinkId)
        val closingLabel = arrayOfNulls<Any>(1)
        decode("", 21433 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), closingLabel)
        // The last label comes after deepLinkId and has no field value after it.
        return withDeepLinkId.append((closingLabel[0] as String).intern()).toString()
    }
}
