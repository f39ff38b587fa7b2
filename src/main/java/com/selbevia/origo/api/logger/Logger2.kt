package com.selbevia.origo.api.logger

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Configuration of the SDK log, built by [Builder] and handed to [LogFacade.setConfig].
 */
class Logger2 private constructor(val config: Config) {

    /**
     * @property level lowest level written (0 verbose .. 4 error).
     * @property maxFileSize retention mode the writer applies: 1 keeps at most [count] files, 2 keeps
     * at most [maxTotalSize] bytes.
     * @property directory folder that [LogFacade.createReport] fills with the log files.
     */
    class Config internal constructor(
        val context: Context,
        val level: Int,
        val appName: String?,
        internal val writer: EncryptedLogWriter,
        val enabled: Boolean,
        val formatter: Formatter?,
        val filePrefix: String,
        val maxFileSize: Int,
        val count: Int,
        val maxTotalSize: Long,
        val directory: File
    )

    /** Names the log file of a moment and formats one log line. */
    class Formatter(private val filePrefix: String) {
        /**
         * Makes one file per calendar day in the default time zone, named prefix + yyyy-MM-dd +
         * .log.
         */
        fun format(time: Long): String =
            filePrefix + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(time)) + ".log"

        /**
         * A null tag prints as the text null.
         */
        fun formatLine(time: Long, level: String, tag: String?, message: String): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(time)) + " " + level + "/" + tag + ": " + message
    }

    class Builder(context: Context) {
        /**
         * Keeps the application context so the config holds no activity; falls back to the given
         * context when there is none.
         */
        private val context: Context = context.applicationContext ?: context

        /**
         * Defaults: every level, enabled, retention mode 2 with a cap of 10 × 1024 × 1024 =
         * 10,485,760 bytes. The count of 10 applies only in mode 1.
         */
        fun build(): Logger2 = Logger2(
            Config(
                context = context,
                level = 0,
                appName = context.packageName,
                writer = EncryptedLogWriter.getInstance(),
                enabled = true,
                formatter = Formatter(FILE_PREFIX),
                filePrefix = FILE_PREFIX,
                maxFileSize = 2,
                count = 10,
                maxTotalSize = 10L * 1024 * 1024,
                directory = File(context.cacheDir, "log4o-report")
            )
        )
    }

    private companion object {
        const val FILE_PREFIX = "log4o-"
    }
}
