/*
 * Declares a POST endpoint whose path format string and a further OrigoApiEndpoint argument are
 * decrypted on each construction, with the path then put into the format by String.format.
 * decodeStringValue wraps decodeString, which builds a key schedule by passing each key word
 * through mapKey and then turns each pair of encoded ints into four chars. Some steps call methods
 * found by reflection through ResourceLoader, and each Method is cached in ResourceLoader.cache
 * under a fixed int so the lookup runs once. decodeName builds the names of two of those methods.
 */
package com.selbevia.origo.network.apiendpoint

import com.protect.runtime.BlockCipher
import com.protect.runtime.loader.ResourceLoader
import java.lang.reflect.Method

/**
 * Wrapper class created for POST API endpoint call.
 */
class PostApiEndpoint(path: String, fullPath: String, bodyParams: List<Pair<String, String>>) : OrigoApiEndpoint(String.format(decodeStringValue(intArrayOf(), 40), path), OrigoApiEndpoint.HttpMethod.POST, fullPath, decodeStringValue(intArrayOf(), 61), bodyParams) {
    companion object {
        // Key material of the string cipher.
        private val keys: IntArray? = intArrayOf()

        // Byte steps used to build the names of reflectively called methods.
        private val nameBytes: ByteArray? = byteArrayOf()

        /**
         * Passes decodeString a one-slot holder and interns the result, so equal decoded strings
         * share one instance.
         */
        private fun decodeStringValue(encoded: IntArray, length: Int): String {
            val result = arrayOfNulls<Any>(1)
            decodeString(encoded, length, result)
            return (result[0] as String).intern()
        }

        // Decrypts the encoded blocks with a 16-round Feistel cipher and stores the first length chars in result[0].
        private fun decodeString(encoded: IntArray, length: Int, result: Array<Any?>) {
            val state = BlockCipher()
            val block = CharArray(4)
            // Each encoded int yields two chars, so a 4-int input gives an 8-char buffer.
            val decoded = CharArray(encoded.size * 2)

            var mappedKeys = keys
            if (mappedKeys != null) {
                val transformed = IntArray(mappedKeys.size)
                for (index in mappedKeys.indices) {
                    transformed[index] = mapKey(mappedKeys[index])
                }
                mappedKeys = transformed
            }
            // mappedKeys only supplies the size, and keys must be non-null here or the !! throws.
            val keyLength = mappedKeys!!.size
            val schedule = IntArray(keyLength)

            var sourceKeys = keys
            if (sourceKeys != null) {
                val transformed = IntArray(sourceKeys.size)
                for (index in sourceKeys.indices) {
                    transformed[index] = mapKey(sourceKeys[index])
                }
                sourceKeys = transformed
            }
            // The schedule holds the mapped key words, and shuffleKey is called on it before and
            // after every block.
            System.arraycopy(sourceKeys, 0, schedule, 0, keyLength)

            state.position = 0
            // The block reads the ints at position and position + 1, so position must be below
            // encoded.size - 1 when a block starts.
            while (state.position < encoded.size) {
                // Splits each int into its high and low 16 bits; for example, 0x00410042 gives the
                // chars 0x41 and 0x42.
                block[0] = (encoded[state.position] shr 16).toChar()
                block[1] = encoded[state.position].toChar()
                block[2] = (encoded[state.position + 1] shr 16).toChar()
                block[3] = encoded[state.position + 1].toChar()

                // Rebuilds the two ints from their chars, so left and right hold the block's two
                // words unchanged.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code

                BlockCipher.shuffleKey(schedule)

                // In each round, left is XORed with schedule[round] and mixed, a reflected call on
                // the state and that value gives the new right half, and the halves move down.
                for (round in 0 until 16) {
                    state.left = state.left xor schedule[round]
                    val mixed = BlockCipher.mix(state.left)
                    val next = try {
                        // The Method is resolved on the first round only and reused from the cache
                        // after that.
                        var method = ResourceLoader.cache[-290645099]
                        if (method == null) {
                            method = (ResourceLoader.loadClass(1271, 52673.toChar(), 17) as Class<*>)
                                .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ResourceLoader.cache[-290645099] = method
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        // Rethrows the cause of a failed reflective call, so callers see the
                        // underlying error.
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }

                // Undoes the last round's swap before the final XORs with schedule[16] and
                // schedule[17], so the schedule needs at least 18 words.
                val swap = state.left
                state.left = state.right
                state.right = swap

                state.right = state.right xor schedule[16]
                state.left = state.left xor schedule[17]

                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()

                BlockCipher.shuffleKey(schedule)

                // The four chars go at twice the block's int index, so position 2 fills chars 4 to
                // 7.
                decoded[state.position * 2] = block[0]
                decoded[state.position * 2 + 1] = block[1]
                decoded[state.position * 2 + 2] = block[2]
                decoded[state.position * 2 + 3] = block[3]

                // Moves the cipher state on to the next block.
                try {
                    var method = ResourceLoader.cache[-1411366379]
                    if (method == null) {
                        val holder = ResourceLoader.loadClass(848, 63478.toChar(), 18) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(1, 0, 0, name)
                        method = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ResourceLoader.cache[-1411366379] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Keeps only the first length chars, which drops any padding in the last block; a
            // length greater than decoded.size throws.
            result[0] = String(decoded, 0, length)
        }

        // Maps one key word through a reflectively loaded transform.
        private fun mapKey(value: Int): Int {
            // The transform is resolved once through decodeName(0, 0, 0), and every key word then
            // passes through the same one-int method.
            try {
                var method = ResourceLoader.cache[-912037765]
                if (method == null) {
                    val holder = ResourceLoader.loadClass(1199, '\u0000', 20) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ResourceLoader.cache[-912037765] = method
                }
                return (method as Method).invoke(null, value) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a method name from a start value and the byte steps in nameBytes.
        private fun decodeName(seed: Int, offset: Byte, lengthFactor: Int, result: Array<Any?>) {
            // With lengthFactor 0 the size is 1, so only the start byte 66 - seed is written.
            var index = 3 - offset * 4
            var value = 66 - seed
            val source = nameBytes
            val size = 1 - lengthFactor * 3
            val bytes = ByteArray(size)
            // When nameBytes is null the start value rises by size, and with size 1 the loop
            // returns before source!! is reached.
            if (source == null) {
                value += size
            }
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                // Stops after size bytes and reads them as ISO-8859-1, one char per byte.
                if (++position == size) {
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each further byte is the previous byte plus the next step in nameBytes, which
                // starts at index 4 - offset * 4.
                index++
                value += source!![index]
            }
        }
    }
}
