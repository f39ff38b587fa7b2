/*
 * Routes leveled log calls to an encrypted file writer, and each message is written only while the
 * per-config flag and this object's enabled flag are both true. The enabled flag is persisted in
 * SharedPreferences and reloaded from there at most every two seconds during dispatch. initialize
 * or setConfig must run first; until then dispatch drops every message. setEnabled ties the flag
 * to key handling: enabling fetches or creates a key in SecurePrefs and hands it to
 * EncryptedLogWriter, while disabling clears a folder and starts FlushTask. Folder suffixes,
 * preference names and exception messages are built at run time by decodeText and decodeRotated,
 * which call methods found through ResourceLoader and cache them in its methodCache.
 */
package com.selbevia.origo.api.logger

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.runtime.CharCursor
import com.decoder.runtime.DecodeState
import com.decoder.runtime.loader.ResourceLoader
import com.selbevia.origo.api.sds.SdsCrypto
import com.selbevia.origo.api.sds.internal.SecurePrefs
import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import java.security.GeneralSecurityException
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * A Kotlin object: one instance, created on first access, whose init block fills the tables that
 * the decode helpers read before any public method can run.
 */
object LogFacade {
    /**
     * Byte deltas read by lookupDecode; a null value makes lookupDecode take its fallback start
     * value.
     */
    private var lookupBytes: ByteArray? = null
    /**
     * Masked with 0x5b, 0x5f or 0x5e to give the base argument passed to lookupDecode when
     * resolving reflective method names.
     */
    private var MODEL = 0

    /**
     * Volatile so that a config set on one thread is seen by logging threads; null means not
     * initialised, and dispatch then returns early.
     */
    @Volatile
    private var config: Logger2? = null

    /**
     * In-memory copy of the persisted flag, read by dispatch, createReport and clearLogsDelayed on
     * different threads, hence volatile.
     */
    @Volatile
    private var enabled = false
    /**
     * Passed as the second argument to the per-character mapper in decodeRotated.
     */
    private var seedValue = 0
    /**
     * Time of the last reload of the persisted flag; it starts at 0, so the first dispatch always
     * reloads.
     */
    private var lastFlushTime: Long = 0
    /**
     * Mapped in decodeText into the character whose code is used as the table width.
     */
    private var keyChar = '\u0000'
    /**
     * Substitution table for decodeText; it is copied and mapped on each call and never changed in
     * place.
     */
    private var alphabet: CharArray? = null

    /**
     * The fields above are declared before this block, so their null and 0 initialisers run first
     * and these calls then overwrite them; moving the block above the fields would let the
     * initialisers reset the tables.
     */
    init {
        initLookupTables()
        initTables()
    }

    /* ======================================================
     * PUBLIC API
     * ====================================================== */

    /**
     * Toggle logging and clear logs accordingly.
     */
    @JvmStatic
    fun setEnabled(value: Boolean) {
        // Returning on an unchanged value keeps the frequent loadEnabledState calls from dispatch
        // cheap: no folder is cleared and no key is read unless the flag really changes.
        if (enabled == value) {
            return
        }
        // The flag is set before any key work, so if the exception below is thrown, enabled is
        // already true.
        enabled = value

        // Disabling clears one folder under filesDir, then hands the rest of the work to
        // FlushTask.
        if (!enabled) {
            val path = config?.config?.context?.filesDir?.absolutePath
            LoggerUtils.clearDirectory(
                File(
                    path + decodeText(
                        18 - Color.red(0),
                        "",
                        (111 - TextUtils.lastIndexOf("", '0')).toByte()
                    ).intern()
                )
            )
            // Runs FlushTask on a new thread, so setEnabled returns without waiting for it.
            Thread(FlushTask).start()
        } else {
            // Reads the stored log key from SecurePrefs under a name built by decodeText.
            var key: ByteArray? = SecurePrefs.getBytes(
                decodeText(
                    10 - (ViewConfiguration.getPressedStateDuration() shr 16),
                    "",
                    (12 - (ViewConfiguration.getPressedStateDuration() shr 16)).toByte()
                ).intern()
            )
            // An empty array counts as missing: a new key is generated and stored under the same
            // name, so later enables reuse it rather than creating another.
            if (key == null || key.isEmpty()) {
                key = SdsCrypto.generateSecretKey()
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                SecurePrefs.putBytes(
                    decodeText(
                        10 - Gravity.getAbsoluteGravity(0, 0),
                        "",
                        ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 12).toByte()
                    ).intern(),
                    key
                )
            }
            // Reached only when both the stored key and generateSecretKey gave null.
            if (key == null) {
                val floatValue = TypedValue.complexToFloat(0)
                throw IllegalStateException(
                    decodeRotated(
                        29 - KeyEvent.normalizeMetaState(0),
                        false,
                        (Process.myTid() shr 22) + 1,
                        146 - (if (floatValue > 0.0f) 1 else if (floatValue == 0.0f) 0 else -1),
                        ""
                    ).intern()
                )
            }

            // The writer gets the key before enabled can let dispatch enqueue anything in this
            // path, because the flag's new value is already set and messages written after this
            // point are encrypted with it.
            EncryptedLogWriter.getInstance().setKey(key)
            val path = config?.config?.context?.filesDir?.absolutePath
            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
            // Enabling also clears a folder under the config's filesDir; the suffix comes from a
            // different decodeText call than the one used when disabling.
            LoggerUtils.clearDirectory(
                File(
                    path + decodeText(
                        19 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                        "",
                        (Drawable.resolveOpacity(0, 0) + 11).toByte()
                    ).intern()
                )
            )
        }
        // Stores the same value already set above, so the flag ends equal to the argument on every
        // path that returns normally.
        enabled = value
    }

    /**
     * Clears the log folder two minutes later if logging is still disabled.
     */
    @JvmStatic
    internal fun clearLogsDelayed() {
        // Blocks the calling thread for 120000 ms, so it must run off the main thread. An
        // interruption during the sleep ends the call with InterruptedException before anything is
        // cleared.
        Thread.sleep(120000L)
        // The flag is checked again after the wait, so re-enabling within the two minutes keeps
        // the folder.
        if (!enabled) {
            val path = config?.config?.context?.filesDir?.absolutePath
            LoggerUtils.clearDirectory(
                File(
                    path + decodeText(
                        20 - KeyEvent.keyCodeFromString(""),
                        "",
                        (11 - (ViewConfiguration.getPressedStateDuration() shr 16)).toByte()
                    ).intern()
                )
            )
        }
    }

    /**
     * Builds a default Logger2 from the context and installs it; call this before any logging, or
     * dispatch drops messages.
     */
    @JvmStatic
    fun initialize(context: Context) {
        setConfig(Logger2.Builder(context).build())
    }

    /**
     * Replaces the config without touching enabled; passing null makes dispatch drop every later
     * message.
     */
    @JvmStatic
    fun setConfig(config: Logger2?) {
        LogFacade.config = config
    }

    /**
     * Returns the in-memory flag, which can lag the persisted value by up to two seconds of
     * dispatch activity.
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Log a verbose message with optional throwable.
     */
    @JvmStatic
    fun verbose(type: LogMessage?, message: String?, throwable: Throwable?) {
        // The stack trace is appended directly after the message with no separator; a null message
        // is first replaced by LoggerUtils.orDefault.
        val msg = StringBuilder(LoggerUtils.orDefault(message))
        if (throwable != null) {
            msg.append(Log.getStackTraceString(throwable))
        }
        // Levels run from 0 (verbose) to 4 (error) and index LevelRegistry.levelNames in dispatch.
        dispatch(0, type, msg.toString())
    }

    /**
     * Log a verbose message.
     */
    @JvmStatic
    fun verbose(type: LogMessage?, format: String?, vararg args: Any?) {
        // Formatting happens before dispatch, so the cost is paid even when the level filter then
        // drops the message.
        dispatch(0, type, LoggerUtils.format(format, *args))
    }

    /**
     * Log a debug message with optional throwable.
     */
    @JvmStatic
    fun debug(type: LogMessage?, message: String?, throwable: Throwable?) {
        val msg = StringBuilder(LoggerUtils.orDefault(message))
        if (throwable != null) {
            msg.append(Log.getStackTraceString(throwable))
        }
        dispatch(1, type, msg.toString())
    }

    /**
     * Log a debug message.
     */
    @JvmStatic
    fun debug(type: LogMessage?, format: String?, vararg args: Any?) {
        dispatch(1, type, LoggerUtils.format(format, *args))
    }

    /**
     * Log an info message with optional throwable.
     */
    @JvmStatic
    fun info(type: LogMessage?, message: String?, throwable: Throwable?) {
        val msg = StringBuilder(LoggerUtils.orDefault(message))
        if (throwable != null) {
            msg.append(Log.getStackTraceString(throwable))
        }
        dispatch(2, type, msg.toString())
    }

    /**
     * Log an info message.
     */
    @JvmStatic
    fun info(type: LogMessage?, format: String?, vararg args: Any?) {
        dispatch(2, type, LoggerUtils.format(format, *args))
    }

    /**
     * Log a warning with optional throwable.
     */
    @JvmStatic
    fun warn(type: LogMessage?, message: String?, throwable: Throwable?) {
        val msg = StringBuilder(LoggerUtils.orDefault(message))
        if (throwable != null) {
            msg.append(Log.getStackTraceString(throwable))
        }
        dispatch(3, type, msg.toString())
    }

    /**
     * Log a warning message.
     */
    @JvmStatic
    fun warn(type: LogMessage?, format: String?, vararg args: Any?) {
        dispatch(3, type, LoggerUtils.format(format, *args))
    }

    /**
     * Log an error message.
     */
    @JvmStatic
    fun error(type: LogMessage?, format: String?, vararg args: Any?) {
        dispatch(4, type, LoggerUtils.format(format, *args))
    }

    /**
     * Log an error message with optional throwable.
     */
    @JvmStatic
    fun error(type: LogMessage?, message: String?, throwable: Throwable?) {
        val msg = StringBuilder(LoggerUtils.orDefault(message))
        if (throwable != null) {
            msg.append(Log.getStackTraceString(throwable))
        }
        dispatch(4, type, msg.toString())
    }

    /* ======================================================
     * INTERNAL
     * ====================================================== */

    /**
     * Entry point for all logging.
     */
    private fun dispatch(level: Int, type: LogMessage?, message: String) {
        // A null type, or one whose toString is empty, falls back to the configured appName below.
        var tag: String? = null
        if (type != null) {
            tag = type.toString()
        }
        // Not initialised: nothing is logged
        config ?: return
        // Throws IllegalStateException if config is null by the time it runs.
        ensureConfigured()
        val logger = config!!
        // A threshold filter: with config level 2, verbose (0) and debug (1) return here while
        // info, warn and error go on.
        if (level < logger.config.level) {
            return
        }

        // Tag fallback
        if (TextUtils.isEmpty(tag)) {
            tag = logger.config.appName
        }
        logger.config.writer

        // Reload the persisted enabled flag at most every two seconds
        if (Calendar.getInstance().timeInMillis - lastFlushTime > 2000L) {
            // The reload calls setEnabled, so a logging call may clear folders, read or create a
            // key and start FlushTask on the caller's thread.
            lastFlushTime = Calendar.getInstance().timeInMillis
            loadEnabledState(logger.config.context)
        }

        // Both the per-config switch and the process-wide flag must be on; the threshold check
        // above has already run either way.
        if (logger.config.enabled && enabled) {
            val time = System.currentTimeMillis()
            // The file name and the line share one timestamp, so the formatter chooses the file
            // from the same time that is written into the entry. A null formatter throws
            // NullPointerException here.
            val fileName = logger.config.formatter!!.format(time)
            val line = logger.config.formatter!!.formatLine(
                time,
                LevelRegistry.levelNames[level],
                tag,
                message
            )
            // Only error-level messages are marked critical for the writer.
            val critical = level == 4
            try {
                val writer = EncryptedLogWriter.getInstance()
                val context = logger.config.context
                logger.config.filePrefix
                // Size and count limits are read from the config on every message, so a new config
                // takes effect on the next call.
                writer.enqueue(
                    context,
                    fileName,
                    line,
                    logger.config.maxFileSize,
                    logger.config.count,
                    logger.config.maxTotalSize,
                    critical
                )
            } catch (e: GeneralSecurityException) {
                // Security and I/O failures are only printed; the message is lost and the caller
                // is not told. Any other exception passes to the caller.
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shared guard that turns a missing config into an IllegalStateException with a decoded
     * message.
     */
    private fun ensureConfigured() {
        config ?: throw IllegalStateException(
            decodeText(
                59 - ((Process.getThreadPriority(0) + 20) shr 6),
                "",
                (112 - Color.argb(0, 0, 0, 0)).toByte()
            ).intern().toString()
        )
    }

    /**
     * Get a structured log report for the given context.
     */
    @JvmStatic
    @Synchronized
    fun createReport(context: Context): Log4oReport {
        // The latch wait below can block for up to 3000 ms; a main-thread call skips it and throws
        // instead.
        if (!LoggerUtils.isMainThread()) {
            val writer = EncryptedLogWriter.getInstance()
            // Pending entries are flushed only while logging is on; when it is off, the report is
            // built from what is already on disk.
            if (enabled) {
                val latch = writer.flush()
                try {
                    // await returns false on timeout; the writer is then released for this context
                    // rather than waited on longer.
                    if (!latch.await(3000L, TimeUnit.MILLISECONDS)) {
                        writer.release(context)
                    }
                } catch (e: InterruptedException) {
                    // An interruption is only printed, and the report is still built from whatever
                    // has reached disk.
                    e.printStackTrace()
                }
            }
            // Both config reads use !!, so calling this before initialize throws
            // NullPointerException.
            val directory = config!!.config.directory
            val filesDir = config!!.config.context.filesDir.toString()
            val report = LoggerUtils.createReport(
                directory,
                filesDir + decodeText(
                    20 - View.MeasureSpec.getSize(0),
                    "",
                    (11 - (ViewConfiguration.getPressedStateDuration() shr 16)).toByte()
                ).intern()
            )
            // Called only after the report is built from the folder.
            writer.setFlushing()
            return report
        }
        throw IllegalStateException(
            decodeRotated(
                ExpandableListView.getPackedPositionGroup(0L) + 44,
                false,
                18 - View.MeasureSpec.makeMeasureSpec(0, 0),
                TextUtils.lastIndexOf("", '0') + 146,
                ""
            ).intern().toString()
        )
    }

    /**
     * Persist the current enabled flag.
     */
    @JvmStatic
    fun saveEnabledState(context: Context) {
        // Writes the in-memory flag with apply, which updates the in-memory preferences at once
        // and writes to disk in the background.
        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        context.getSharedPreferences(
            decodeText(
                View.MeasureSpec.getSize(0) + 7,
                "",
                (View.MeasureSpec.getSize(0) + 68).toByte()
            ).intern(),
            Context.MODE_PRIVATE
        )
            .edit()
            .putBoolean(
                decodeRotated(
                    28 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                    false,
                    2 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                    143 - TextUtils.lastIndexOf("", '0', 0),
                    ""
                ).intern(),
                enabled
            )
            .apply()
    }

    /**
     * Restore the persisted enabled flag.
     */
    @JvmStatic
    fun loadEnabledState(context: Context) {
        // Reads from the same preference file as saveEnabledState; a missing entry yields false,
        // so a fresh install starts disabled.
        val prefs = context.getSharedPreferences(
            decodeText(
                TextUtils.indexOf("", "") + 7,
                "",
                (View.combineMeasuredStates(0, 0) + 68).toByte()
            ).intern(),
            Context.MODE_PRIVATE
        )
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        // Goes through setEnabled, so a changed value brings its key handling or folder clearing
        // with it.
        setEnabled(
            prefs.getBoolean(
                decodeRotated(
                    27 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                    false,
                    1 - ImageFormat.getBitsPerPixel(0),
                    (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 145,
                    ""
                ).intern(),
                false
            )
        )
    }

    /**
     * Delete the log folder.
     */
    @JvmStatic
    fun clearLogs(context: Context) {
        // Uses the given context rather than the config, so it works before initialize has been
        // called.
        val filesDir = context.filesDir
        val path = filesDir?.absolutePath
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        LoggerUtils.clearDirectory(
            File(
                path + decodeText(
                    20 - ExpandableListView.getPackedPositionGroup(0L),
                    "",
                    ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 11).toByte()
                ).intern()
            )
        )
    }

    /* ======================================================
     * TEXT DECODE
     * ====================================================== */

    /**
     * Decodes an encoded literal by shifting, rotating and optionally reversing its characters.
     */
    private fun decodeRotated(length: Int, reverse: Boolean, shift: Int, offset: Int, source: String): String {
        // Source characters are read by index up to length, so length must not exceed the source
        // length.
        val chars = source.toCharArray()
        val cursor = CharCursor()
        var result = CharArray(length)
        cursor.index = 0
        // Nothing in the loop body changes cursor.index directly; the loop ends only because the
        // reflective call below advances the cursor.
        while (cursor.index < length) {
            cursor.current = chars[cursor.index]
            // The first step shifts each character code by offset; the mapped value then
            // overwrites this slot.
            result[cursor.index] = (offset + cursor.current.code).toChar()
            val position = cursor.index
            val encoded = result[position]
            val mapped = try {
                val args = arrayOf<Any?>(encoded.code, seedValue)
                // The Method is resolved once through ResourceLoader and cached under a fixed key;
                // later calls on any thread reuse the cached entry.
                var method = ResourceLoader.methodCache[-1251303812]
                if (method == null) {
                    val cls = ResourceLoader.loadClass(
                        904 - ExpandableListView.getPackedPositionGroup(0L),
                        (TextUtils.getOffsetBefore("", 0) + 46881).toChar(),
                        Color.green(0) + 19
                    ) as Class<*>
                    val zero: Byte = 0
                    method = cls.getMethod(
                        lookupDecode(zero.toShort(), zero.toShort(), zero.toShort()),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ResourceLoader.methodCache[-1251303812] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Reflective calls wrap errors thrown by the target, so the cause is rethrown to
                // give callers the original exception; a failure with no cause is rethrown as is.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            result[position] = mapped
            // Advances the cursor
            try {
                val args = arrayOf<Any?>(cursor, cursor)
                var method = ResourceLoader.methodCache[98197959]
                if (method == null) {
                    val classId = View.MeasureSpec.makeMeasureSpec(0, 0) + 17
                    val maxVolume = AudioTrack.getMaxVolume()
                    method = (ResourceLoader.loadClass(
                        classId,
                        (44324 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                        17 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ResourceLoader.methodCache[98197959] = method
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
        // Rotates left by shift, which must not exceed length: with length 5 and shift 2, "abcde"
        // becomes "cdeab".
        if (shift > 0) {
            cursor.shift = shift
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            // The first shift characters of the copy move to the end of result.
            System.arraycopy(copy, 0, result, length - cursor.shift, cursor.shift)
            // The remaining characters move to the front, completing the rotation.
            System.arraycopy(copy, cursor.shift, result, 0, length - cursor.shift)
        }
        // Reversal runs after rotation, so with both enabled "abcde", shift 2 gives "cdeab" and
        // then "baedc".
        if (reverse) {
            val reversed = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                reversed[cursor.index] = result[length - cursor.index - 1]
                // Advances the cursor
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    var method = ResourceLoader.methodCache[98197959]
                    if (method == null) {
                        val classId = ImageFormat.getBitsPerPixel(0) + 18
                        val pointLength = PointF.length(0.0f, 0.0f)
                        method = (ResourceLoader.loadClass(
                            classId,
                            (44323 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)).toChar(),
                            17 - (KeyEvent.getMaxKeyCode() shr 16)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ResourceLoader.methodCache[98197959] = method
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
            // result is a var so the reversed array can replace it before the String is built.
            result = reversed
        }
        return String(result)
    }

    /**
     * Decodes an encoded literal pairwise through the substitution alphabet.
     */
    private fun decodeText(length: Int, source: String, offset: Byte): String {
        val chars = source.toCharArray()
        val state = DecodeState()

        // Map the substitution alphabet into a local copy
        var table = alphabet
        // The mapped table is a local copy, so the alphabet field stays unmapped and each call
        // repeats this per-character mapping.
        if (table != null) {
            val size = table.size
            val mappedTable = CharArray(size)
            for (index in 0 until size) {
                val original = table[index]
                val converted = try {
                    val args = arrayOf<Any?>(original.code)
                    var method = ResourceLoader.methodCache[-177089264]
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val classId = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 1040
                        val classKey = (40755 - Color.red(0)).toChar()
                        val floatValue = TypedValue.complexToFloat(0)
                        val cls = ResourceLoader.loadClass(
                            classId,
                            classKey,
                            (if (floatValue > 0.0f) 1 else if (floatValue == 0.0f) 0 else -1) + 20
                        ) as Class<*>
                        val nameSeed = (MODEL and 0x5b).toByte()
                        val zero: Byte = 0
                        method = cls.getMethod(
                            lookupDecode(nameSeed.toShort(), zero.toShort(), zero.toShort()),
                            Int::class.javaPrimitiveType
                        )
                        ResourceLoader.methodCache[-177089264] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                mappedTable[index] = converted
            }
            table = mappedTable
        }

        // Map the table width character
        val original = keyChar
        // key.code is the table width: every table index below is row * width + column, and the
        // same-row step divides by it, so it must be non-zero.
        val key = try {
            val args = arrayOf<Any?>(original.code)
            var method = ResourceLoader.methodCache[-177089264]
            if (method == null) {
                val cls = ResourceLoader.loadClass(
                    1040 - ImageFormat.getBitsPerPixel(0),
                    (40755 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                    ExpandableListView.getPackedPositionType(0L) + 20
                ) as Class<*>
                val nameSeed = (MODEL and 0x5b).toByte()
                val zero: Byte = 0
                method = cls.getMethod(
                    lookupDecode(nameSeed.toShort(), zero.toShort(), zero.toShort()),
                    Int::class.javaPrimitiveType
                )
                ResourceLoader.methodCache[-177089264] = method
            }
            (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }

        val decoded = CharArray(length)

        // An odd trailing character is only shifted by the offset
        val evenLength: Int
        // With odd length 5, pairs start at 0 and 2, and index 4 is only shifted down by offset.
        if (length % 2 != 0) {
            evenLength = length - 1
            decoded[evenLength] = (chars[evenLength].code - offset).toChar()
        } else {
            evenLength = length
        }

        // Process character pairs
        if (evenLength > 1) {
            state.index = 0
            while (state.index < evenLength) {
                state.first = chars[state.index]
                state.second = chars[state.index + 1]
                // A pair of equal characters skips the table and has each code reduced by offset.
                if (state.first == state.second) {
                    decoded[state.index] = (state.first.code - offset).toChar()
                    decoded[state.index + 1] = (state.second.code - offset).toChar()
                } else {
                    // The same state object fills every object argument; the branches below read
                    // its rowA, rowB, colA and colB fields after this call returns.
                    val position = try {
                        val args = arrayOf<Any?>(
                            state, state, key.code,
                            state, state, key.code,
                            state, state, key.code,
                            state, state, key.code,
                            state
                        )
                        var method = ResourceLoader.methodCache[-792174760]
                        if (method == null) {
                            val classId = 1060 - Process.getGidForName("")
                            val classKey = ((ViewConfiguration.getTouchSlop() shr 8) + 13859).toChar()
                            val nanos = SystemClock.elapsedRealtimeNanos()
                            val cls = ResourceLoader.loadClass(
                                classId,
                                classKey,
                                (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 18
                            ) as Class<*>
                            val nameSeed = (MODEL and 0x5f).toByte()
                            val zero: Byte = 0
                            method = cls.getMethod(
                                lookupDecode(nameSeed.toShort(), zero.toShort(), zero.toShort()),
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                            ResourceLoader.methodCache[-792174760] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }

                    // When the returned position equals colA, a second reflective call computes
                    // the first index; the second character takes rowB and colA.
                    if (position == state.colA) {
                        val firstIndex = try {
                            val args = arrayOf<Any?>(
                                state, state, key.code, key.code,
                                state, state, key.code, key.code,
                                state, key.code, state
                            )
                            var method = ResourceLoader.methodCache[2024147276]
                            if (method == null) {
                                val classId = 1119 - View.resolveSize(0, 0)
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val cls = ResourceLoader.loadClass(
                                    classId,
                                    ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 9258).toChar(),
                                    20 - KeyEvent.getDeadChar(0, 0)
                                ) as Class<*>
                                val nameSeed = (MODEL and 0x5e).toByte()
                                val zero: Byte = 0
                                method = cls.getMethod(
                                    lookupDecode(nameSeed.toShort(), zero.toShort(), zero.toShort()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ResourceLoader.methodCache[2024147276] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        val secondIndex = state.rowB * key.code + state.colA
                        decoded[state.index] = table!![firstIndex]
                        decoded[state.index + 1] = table[secondIndex]
                    } else if (state.rowA != state.rowB) {
                        // Different rows: each character is read back from the table at its own
                        // row and column from state.
                        val firstIndex = state.rowA * key.code + state.colA
                        val secondIndex = state.rowB * key.code + state.colB
                        decoded[state.index] = table!![firstIndex]
                        decoded[state.index + 1] = table[secondIndex]
                    } else {
                        // Same row: each column steps left by one with wrap-around; with width 5,
                        // column 0 becomes 4 and column 3 becomes 2. The first character then
                        // takes the new colB and the second the new colA.
                        state.colB = (state.colB + key.code - 1) % key.code
                        state.colA = (state.colA + key.code - 1) % key.code
                        val firstIndex = state.rowA * key.code + state.colB
                        val secondIndex = state.rowB * key.code + state.colA
                        decoded[state.index] = table!![firstIndex]
                        decoded[state.index + 1] = table[secondIndex]
                    }
                }
                // Advances by a whole pair; evenLength is even, so index + 1 never passes it.
                state.index += 2
            }
        }

        // The final XOR applies to every position, including the odd trailing character and equal
        // pairs.
        for (i in 0 until length) {
            decoded[i] = (decoded[i].code xor 0x359a).toChar()
        }

        return String(decoded)
    }

    /**
     * Called from init after initLookupTables; decodeRotated and decodeText read these three
     * fields.
     */
    private fun initTables() {
        seedValue = 936413060
        alphabet = charArrayOf()
        keyChar = '\u88e8'
    }

    /**
     * Runs first in init, so lookupBytes and MODEL are set before any reflective method name is
     * built.
     */
    private fun initLookupTables() {
        lookupBytes = byteArrayOf()
        MODEL = 55
    }

    /**
     * Builds a member name from the lookup bytes.
     */
    private fun lookupDecode(base: Short, count: Short, start: Short): String {
        // Builds a byte string of length count * 4 + 1 in which each byte is the previous one plus
        // the next data byte.
        val data = lookupBytes
        // The read index starts at 3 - start * 2 and is incremented before each read, so the first
        // delta comes from index 4 - start * 2.
        var index = 3 - start * 2
        val size = count * 4 + 1
        // The first output byte is 120 - base; every call in this object passes 0 for count and
        // start.
        var value = 120 - base
        val res = ByteArray(size)
        var pos = -1
        val last = size - 1
        // Without data, the start value becomes last + index and no delta can be read.
        if (data == null) {
            value = last + index
            pos = -1
        }
        // With count 0, size is 1, so the loop returns after writing the first byte and data is
        // never read.
        while (true) {
            index++
            pos++
            res[pos] = value.toByte()
            if (pos == last) {
                // ISO-8859-1 maps each byte to exactly one character, so the string length equals
                // size.
                return String(res, Charsets.ISO_8859_1)
            }
            // Byte plus Int gives Int, so the sum can pass 127 and is only narrowed by toByte when
            // stored.
            value = data!![index] + value
        }
    }
}
