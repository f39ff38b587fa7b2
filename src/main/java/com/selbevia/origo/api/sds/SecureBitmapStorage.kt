/*
 * Caches bitmaps fetched by ImageDownloader as per-URI files encrypted with androidx.security
 * EncryptedFile, using a MasterKey created when the storage object is built. Each public operation
 * turns a URI into a file name through FileNameHasher.hash and then lists, writes, reads or
 * deletes files under an app-private directory. GeneralSecurityException and IOException are
 * rethrown as OrigoMobileKeysException with a storage error code. The companion object produces
 * the directory names, the key alias and a matched error text at run time. It does this by
 * unmasking internal tables and calling helper methods found by reflection, each cached in
 * ResourceLoader.methodCache after its first lookup.
 */
package com.selbevia.origo.api.sds

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKey
import com.guard.decoder.CharTransform
import com.guard.decoder.DecodeState3
import com.guard.decoder.loader.ResourceLoader
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.credential.FileNameHasher
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.Method
import java.security.GeneralSecurityException

/**
 * Stores downloaded bitmaps in encrypted files, one file per hashed URI.
 * Uses [EncryptedFile] with an AES256-GCM [MasterKey] for at-rest encryption.
 * Only [Bitmap.CompressFormat.PNG] and [Bitmap.CompressFormat.JPEG] are supported.
 */
@Suppress("MayBeConstant", "INAPPLICABLE_JVM_NAME")
class SecureBitmapStorage(context: Context) {

    /**
     * Kept so that the directory and file builders can resolve app-private storage after
     * construction.
     */
    private val context: Context = context
    /**
     * Built once per instance from the alias returned by decodeTable, with the AES256_GCM scheme.
     * A failure here escapes the constructor, because none of the try blocks below wrap it. Every
     * EncryptedFile made by encryptedFileFor uses this key.
     */
    private val masterKey: MasterKey = MasterKey.Builder(
        context,
        decodeTable(
            (48 - AndroidCharacter.getMirror('0').code).toShort(),
            831811761 + (ViewConfiguration.getPressedStateDuration() shr 16),
            (TextUtils.lastIndexOf("", '0') + 1).toByte(),
            -17 - ExpandableListView.getPackedPositionGroup(0L),
            1568129622 + ExpandableListView.getPackedPositionType(0L)
        ).intern()
    ).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()

    /** Checks if the bitmap for the given URI is cached. */
    fun contains(uri: String): Boolean {
        // Membership is decided by listing the directory, so a listFiles result of null counts as
        // an empty directory and yields false.
        return try {
            val fileName = FileNameHasher.hash(uri)
            val files = getStorageDir(context).listFiles() ?: emptyArray()
            files.any { it.name == fileName }
        } catch (e: GeneralSecurityException) {
            // Security and I/O failures are rethrown as OrigoMobileKeysException built from the
            // error code and the original message.
            throw OrigoMobileKeysException(SECURITY_ERROR, e.message)
        } catch (e: IOException) {
            throw OrigoMobileKeysException(IO_ERROR, e.message)
        }
    }

    /**
     * Downloads a bitmap from a URI and saves it to internal storage,
     * unless it is already cached.
     *
     * @param uri    The URI from which to download the bitmap.
     * @param authToken The authentication token for downloading.
     * @param format The compression format. Must be [Bitmap.CompressFormat.PNG]
     *               or [Bitmap.CompressFormat.JPEG], otherwise fails with
     *               OrigoSecuredStorageErrorCode.ORIGO_SDS_FILE_NOT_SUPPORTED_ERROR.
     */
    fun save(uri: String, authToken: String, format: Bitmap.CompressFormat) {
        // The format is checked before any download or file access, so WEBP and other formats fail
        // at once with ORIGO_SDS_FILE_NOT_SUPPORTED_ERROR and nothing is written.
        if (format != Bitmap.CompressFormat.PNG && format != Bitmap.CompressFormat.JPEG) {
            throw OrigoMobileKeysException(
                OrigoSecuredStorageErrorCode.ORIGO_SDS_FILE_NOT_SUPPORTED_ERROR,
                decodeChars("", 1 - (ViewConfiguration.getLongPressTimeout() shr 16)).intern()
            )
        }

        try {
            // An already cached URI returns without downloading. This also keeps openFileOutput
            // from being called on an existing file, which EncryptedFile rejects with an
            // IOException.
            if (contains(uri)) {
                return
            }

            // An exception from the download or the compression that is neither a security nor an
            // I/O exception reaches the last catch and is reported as NETWORK_ERROR.
            val bitmap = ImageDownloader.downloadBitmap(uri, authToken)
            // The file name is the same hash that contains compares against.
            val out: OutputStream = encryptedFileFor(FileNameHasher.hash(uri)).openFileOutput()
            // Quality 100 is the highest setting, and PNG ignores the quality value because it is
            // lossless.
            bitmap.compress(format, 100, out)
            // Closing the stream finishes the last encrypted segment, so the file is complete only
            // after close returns.
            out.flush()
            out.close()
        } catch (e: GeneralSecurityException) {
            throw OrigoMobileKeysException(SECURITY_ERROR, e.message)
        } catch (e: IOException) {
            throw OrigoMobileKeysException(IO_ERROR, e.message)
        } catch (e: Exception) {
            // Catch clauses are tried in order, so this clause only receives exceptions that the
            // two clauses above do not match.
            throw OrigoMobileKeysException(NETWORK_ERROR, e.message)
        }
    }

    /** Loads the cached bitmap for [uri], or `null` on a tolerated I/O error. */
    fun load(uri: String): Bitmap? = try {
        // use closes the input stream even when decoding fails. BitmapFactory.decodeStream returns
        // null for data it cannot decode, so a null from load does not always mean a tolerated
        // error.
        encryptedFileFor(FileNameHasher.hash(uri)).openFileInput().use { BitmapFactory.decodeStream(it) }
    } catch (e: GeneralSecurityException) {
        throw OrigoMobileKeysException(SECURITY_ERROR, e.message)
    } catch (e: IOException) {
        // An IOException whose message passes isTolerable is treated as a miss and returns null.
        // Any other IOException becomes IO_ERROR.
        if (e.isTolerable()) null else throw OrigoMobileKeysException(IO_ERROR, e.message)
    }

    /**
     * Removes a cached bitmap from internal storage. Returns the result of the
     * deletion, or `true` if no such file exists.
     */
    fun remove(uri: String): Boolean = try {
        val fileName = FileNameHasher.hash(uri)
        // A null listing and a missing name both fall through to true. Otherwise the result is
        // File.delete, which is false when the file could not be removed.
        val files = getStorageDir(context).listFiles()
        val file = files?.firstOrNull { it.name == fileName }
        file?.delete() ?: true
    } catch (e: GeneralSecurityException) {
        throw OrigoMobileKeysException(SECURITY_ERROR, e.message)
    } catch (e: IOException) {
        throw OrigoMobileKeysException(IO_ERROR, e.message)
    }

    /** Deletes all cached bitmaps and the storage directory. Always returns `true`. */
    fun clear(): Boolean = try {
        // Files are deleted first because File.delete removes a directory only when it is empty.
        // Failed deletes are ignored, and the result is still true.
        val dir = getStorageDir(context)
        val files = dir.listFiles()
        files?.forEach { it.delete() }
        dir.delete()
        true
    } catch (e: GeneralSecurityException) {
        throw OrigoMobileKeysException(SECURITY_ERROR, e.message)
    } catch (e: IOException) {
        throw OrigoMobileKeysException(IO_ERROR, e.message)
    }

    /** Deletes cached bitmaps whose URI is not present in [uris]. */
    fun retainOnly(uris: List<String>): Boolean {
        // The hashes are computed before the try, so an exception from FileNameHasher.hash here
        // propagates without being mapped to an error code.
        val keep = uris.map { FileNameHasher.hash(it) }
        return try {
            // A null listing means there is nothing to prune, so the method returns true early.
            val files = getStorageDir(context).listFiles() ?: return true
            for (file in files) {
                // The test scans the whole keep list for each file, so the cost grows with files
                // times URIs. An empty uris list deletes every file in the directory.
                if (file.name !in keep) {
                    file.delete()
                }
            }
            true
        } catch (e: GeneralSecurityException) {
            throw OrigoMobileKeysException(SECURITY_ERROR, e.message)
        } catch (e: IOException) {
            throw OrigoMobileKeysException(IO_ERROR, e.message)
        }
    }

    /**
     * Each call builds a new EncryptedFile over fileName with the shared masterKey and 4 KB
     * AES256-GCM-HKDF segments. The directory name is decoded here with its own key expression,
     * separately from getStorageDir, which is the directory that contains, remove, clear and
     * retainOnly list.
     */
    private fun encryptedFileFor(fileName: String): EncryptedFile = EncryptedFile.Builder(
        context,
        File(
            context.getDir(
                decodeChars("", 1 - signOf(TypedValue.complexToFloat(0))).intern(),
                Context.MODE_PRIVATE
            ),
            fileName
        ),
        masterKey,
        EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
    ).build()

    /**
     * Holds the error-code aliases, the masked tables and keys, and the decoders. None of them
     * reads instance state, so decodeTable can run while masterKey is being initialized.
     */
    companion object {
        // These are short aliases for the three OrigoSecuredStorageErrorCode values used by the
        // catch blocks.
        private val IO_ERROR = OrigoSecuredStorageErrorCode.ORIGO_SDS_IO_ERROR
        private val NETWORK_ERROR = OrigoSecuredStorageErrorCode.ORIGO_SDS_NETWORK_ERROR
        private val SECURITY_ERROR = OrigoSecuredStorageErrorCode.ORIGO_SDS_SECURITY_ERROR

        // XORed with table entries and with lengthKey and offsetKey. Only its low bits survive the
        // toInt, toShort or toByte casts that follow each XOR.
        private val XOR_KEY = 0xd37dc2c151063f45uL.toLong()
        // Combined with charKey by XOR to form the key that decodeChars passes to
        // DecodeState3.prepare.
        private val CHAR_KEY_MASK = 0xc4484fd203232644uL.toLong()

        // Read by decodeName. Element 1 also feeds the name lookup in decodeTable.
        private val nameBytes: ByteArray? = byteArrayOf()
        // Read by decodeTable when byteTable is null, walking from state.index toward the start.
        private val shortTable: ShortArray? = null
        // lengthKey, offsetKey and stepKey are passed to the reflected helpers. After XOR with
        // XOR_KEY, lengthKey shifts the table length and offsetKey shifts the indices.
        private val lengthKey = 1359363925
        private val offsetKey = -208796945
        // When this is non-null, decodeTable reads characters from this table instead of
        // shortTable.
        private val byteTable: ByteArray? = byteArrayOf()
        private val stepKey = -1620201237
        // Passed as the third argument to the character helper in decodeChars.
        private val charKey = -5139296030485286809L

        // getDir creates the directory when it is missing, so listFiles on the result normally
        // returns an array. Rebuilding from the absolute path yields an equivalent File.
        private fun getStorageDir(context: Context): File =
            File(
                context.getDir(
                    decodeChars("", 1 - ExpandableListView.getPackedPositionType(0L)).intern(),
                    Context.MODE_PRIVATE
                ).absolutePath
            )

        // True only when the exception has a message and that message contains the decoded text. A
        // null message is never tolerable.
        private fun IOException.isTolerable(): Boolean =
            message?.contains(decodeChars("", (ViewConfiguration.getTouchSlop() shr 8) + 1).intern()) == true

        /** -1, 0 or 1 as [value] is below, equal to or above [pivot]. */
        private fun signAgainst(value: Long, pivot: Long): Int =
            if (value < pivot) -1 else if (value == pivot) 0 else 1

        /** 1 for positive, 0 for zero, -1 otherwise. */
        private fun signOf(value: Float): Int =
            if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /** Decodes a protected string from the short or byte lookup table. */
        private fun decodeTable(addend: Short, seed: Int, xorMask: Byte, lengthIndex: Int, offset: Int): String {
            // state carries the index, the current and previous characters and the count across
            // the loop. builder receives every produced character.
            val state = CharTransform()
            val builder = StringBuilder()
            // The length comes from a reflected int helper called with lengthIndex and lengthKey.
            // A result of -1 means the length must be read from a table.
            var length: Int = try {
                // Each reflected method is looked up once and cached under a fixed integer key.
                // This key is used again below, so whichever lookup runs first serves both call
                // sites.
                var method = ResourceLoader.methodCache.get(-1649818114)
                if (method == null) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val type = ResourceLoader.loadClass(
                        1199 - Color.red(0),
                        TextUtils.getCapsMode("", 0, 0).toChar(),
                        21 - signAgainst(uptimeMillis, 0L)
                    ) as Class<*>
                    method = type.getMethod(
                        decodeName(0, 0, -1),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ResourceLoader.methodCache.put(-1649818114, method)
                }
                (method as Method).invoke(null, lengthIndex, lengthKey) as Int
            } catch (t: Throwable) {
                // Method.invoke wraps the callee's exception in InvocationTargetException.
                // Rethrowing the cause lets the original exception surface.
                throw t.cause ?: t
            }
            // fromTable also adds 1 to the starting index computed below.
            val fromTable = length == -1
            if (fromTable) {
                // Each byteTable entry passes through a reflected byte helper. The mapped copy
                // only decides which branch reads the length, because that branch reads byteTable
                // itself.
                var bytes = byteTable
                if (bytes != null) {
                    val mapped = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        mapped[index] = try {
                            var method = ResourceLoader.methodCache.get(1171720152)
                            if (method == null) {
                                val type = ResourceLoader.loadClass(
                                    346 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                    (54150 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                    TextUtils.lastIndexOf("", '0') + 28
                                ) as Class<*>
                                method = type.getMethod(decodeName(51, 0, -1), Int::class.javaPrimitiveType)
                                ResourceLoader.methodCache.put(1171720152, method)
                            }
                            (method as Method).invoke(null, bytes[index].toInt()) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    bytes = mapped
                }
                // The length is an entry XOR XOR_KEY plus lengthKey XOR XOR_KEY, truncated to byte
                // or short. A byte result can be negative, which skips the loop below.
                length = if (bytes != null) {
                    val table = byteTable!!
                    // position is derived from offset and offsetKey by the same reflected int
                    // helper that produced the length.
                    val position: Int = try {
                        var method = ResourceLoader.methodCache.get(-1649818114)
                        if (method == null) {
                            val type = ResourceLoader.loadClass(
                                1199 - (Process.myTid() shr 22),
                                View.combineMeasuredStates(0, 0).toChar(),
                                20 - KeyEvent.normalizeMetaState(0)
                            ) as Class<*>
                            method = type.getMethod(
                                decodeName(0, 0, -1),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ResourceLoader.methodCache.put(-1649818114, method)
                        }
                        (method as Method).invoke(null, offset, offsetKey) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    ((table[position].toLong() xor XOR_KEY).toInt().toByte() +
                        (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    ((shortTable!![offset + (offsetKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A zero or negative length produces an empty string.
            if (length > 0) {
                // Characters are read backward from this index. It starts at offset + length - 2,
                // shifted by the unmasked offsetKey and by 1 when the length came from a table.
                state.index = offset + length - 2 + (offsetKey.toLong() xor XOR_KEY).toInt() + if (fromTable) 1 else 0
                // A reflected four-argument helper receives state, seed, stepKey and builder. Its
                // result is used as the StringBuilder that takes state.current as the first
                // character.
                val target = try {
                    var method = ResourceLoader.methodCache.get(-986246764)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val type = ResourceLoader.loadClass(
                            1042 - signAgainst(elapsedRealtimeNanos, 0L),
                            ((ViewConfiguration.getTouchSlop() shr 8) + 40755).toChar(),
                            20 - ((Process.getThreadPriority(0) + 20) shr 6)
                        ) as Class<*>
                        method = type.getMethod(
                            decodeName((-nameBytes!![1]).toByte().toShort(), 0, -1),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ResourceLoader.methodCache.put(-986246764, method)
                    }
                    (method as Method).invoke(null, state, seed, stepKey, builder)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (target as StringBuilder).append(state.current)
                state.previous = state.current
                // Here the byteTable entries are unmasked with XOR_KEY instead of the reflected
                // helper, but again only to choose between the byte and short tables.
                var bytes = byteTable
                if (bytes != null) {
                    val mapped = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        mapped[index] = (bytes[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    bytes = mapped
                }
                val useBytes = bytes != null
                state.count = 1
                // Each later character is the previous code plus ((entry XOR XOR_KEY) + addend)
                // truncated to the table width, XOR xorMask. For example, a previous code of 100
                // and a term of 3 give code 103.
                while (state.count < length) {
                    if (!useBytes) {
                        // The post-decrement reads the current slot and then moves one entry
                        // toward the start of the table.
                        val value = (shortTable!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.current =
                            (state.previous.code + ((value + addend).toShort().toInt() xor xorMask.toInt())).toChar()
                    } else {
                        val value = (byteTable!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        state.current =
                            (state.previous.code + ((value + addend).toByte().toInt() xor xorMask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    // The loop stops after length characters in total, counting the first one from
                    // the helper.
                    state.count++
                }
            }
            return builder.toString()
        }

        /** Decodes a protected string from its character form. */
        private fun decodeChars(source: String, key: Int): String {
            // Only positions from 4 onward are transformed. The first four characters act as a
            // repeating mask and are dropped from the result.
            val chars = source.toCharArray()
            val state = DecodeState3()
            // prepare receives the unmasked key, the source characters and the caller's key, and
            // returns the working array.
            val decoded = DecodeState3.prepare(charKey xor CHAR_KEY_MASK, chars, key)
            state.index = 4
            while (state.index < decoded.size) {
                // offset is the position counted from the end of the four-character header, for
                // example 0 for index 4.
                state.offset = state.index - 4
                val position = state.index
                // Each character is XORed with header character index % 4, so index 6 pairs with
                // header slot 2.
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                // A reflected three-long helper turns the mixed value, its offset and charKey into
                // the final character.
                val decodedChar = try {
                    var method = ResourceLoader.methodCache.get(276012118)
                    if (method == null) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val type = ResourceLoader.loadClass(
                            signAgainst(currentThreadTimeMillis, -1L) + 212,
                            (signOf(complexToFraction) + 57913).toChar(),
                            signAgainst(packedPositionForGroup, 0L) + 26
                        ) as Class<*>
                        method = type.getMethod(
                            decodeName(1, 0, -1),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ResourceLoader.methodCache.put(276012118, method)
                    }
                    (method as Method).invoke(null, mixed, offset, charKey) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                decoded[position] = decodedChar
                // A second reflected helper is called with state twice after each character. The
                // loop relies on it to advance state.index, which nothing else in the loop
                // changes.
                try {
                    var method = ResourceLoader.methodCache.get(679598407)
                    if (method == null) {
                        method = (ResourceLoader.loadClass(
                            1238 - TextUtils.lastIndexOf("", '0', 0),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                            17 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ResourceLoader.methodCache.put(679598407, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // prepare must return at least four characters, because the header is cut off here.
            return String(decoded, 4, decoded.size - 4)
        }

        /** Decodes a reflective method name from [nameBytes]. */
        private fun decodeName(base: Short, halfLength: Byte, start: Byte): String {
            // decodeTable and decodeChars pass -1 as start, so after the increment below the first
            // source byte read is at index 4.
            var index = start + 4
            var value = 118 - base
            val source = nameBytes
            // The output length is always odd. For example, halfLength 2 gives 5 bytes: the base
            // value first, then four running sums over the source.
            val size = halfLength * 2 + 1
            val output = ByteArray(size)
            val last = size - 1
            var position = 0
            if (source == null) {
                value += index
            }
            index++
            output[position] = value.toByte()
            // Each further byte adds the next source byte to the running value, so the output
            // holds prefix sums truncated to 8 bits. For halfLength 0 the loop is skipped and the
            // output is the single starting value.
            while (position != last) {
                value += source!![index]
                position++
                index++
                output[position] = value.toByte()
            }
            // Each byte becomes one Latin-1 char.
            return String(CharArray(output.size) { (output[it].toInt() and 0xff).toChar() })
        }
    }
}
