package com.selbevia.origo.api.logger

import java.io.File

/** File helpers of [EncryptedLogWriter]. */
internal object LogFileUtils {

    /** Makes [dir] exist; false when it can't. */
    fun ensureDirectory(dir: File): Boolean = dir.isDirectory || dir.mkdirs()

    /** Makes the folder of a new log file exist. */
    fun prepareFile(file: File) {
        file.parentFile?.mkdirs()
    }

    /** Deletes the files of [dir], keeping the folder. */
    fun clearDirectory(dir: File) {
        // Deletes plain files and empty subfolders. A missing or unreadable folder lists null and
        // is left as it is.
        dir.listFiles()?.forEach { it.delete() }
    }
}
