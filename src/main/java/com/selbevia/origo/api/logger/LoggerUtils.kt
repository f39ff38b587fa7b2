package com.selbevia.origo.api.logger

import android.os.Looper
import org.slf4j.helpers.MessageFormatter
import java.io.File

/** Helpers of [LogFacade]. */
internal object LoggerUtils {

    /** Deletes the log folder [dir] with its files. */
    fun clearDirectory(dir: File) {
        LogFileUtils.clearDirectory(dir)
        // The folder is deleted after its files, because a non-empty folder can't be deleted.
        dir.delete()
    }

    fun orDefault(message: String?): String = message ?: ""

    /** Formats an slf4j message: each `{}` takes the next argument. */
    fun format(format: String?, vararg args: Any?): String =
        MessageFormatter.arrayFormat(format, args).message ?: ""

    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** Copies the log files of [logPath] into [directory] and returns them as a report. */
    fun createReport(directory: File, logPath: String): Log4oReport {
        // Earlier report files are cleared first so the report holds only the current logs. A
        // missing log folder gives an empty report.
        LogFileUtils.ensureDirectory(directory)
        LogFileUtils.clearDirectory(directory)
        val files = File(logPath).listFiles()?.filter { it.isFile }.orEmpty()
            .map { it.copyTo(File(directory, it.name), overwrite = true) }
        return Log4oReport(directory, files)
    }
}
