/*
 * Queues log entries from any thread and writes them on one background thread, which encrypts each
 * entry's name with the cipher set by setKey and appends it as Base64 text to a file under the
 * app's files directory. A newly started file begins with a header holding the key and the
 * cipher's IV, each encrypted through SdsCrypto with a public key. The thread writes entries in
 * batches that end after two seconds without a new entry; it then closes the file and deletes old
 * files by count or by total size, using the settings of the last entry. flush raises a flag and
 * returns a latch; rotateFiles copies the log files into a backup folder and counts that latch
 * down. setKey has to run before entries arrive, because until the cipher and key exist no file is
 * opened and entries are dropped.
 */
package com.selbevia.origo.api.logger

import android.content.Context
import android.util.Base64
import com.selbevia.origo.api.sds.SdsCrypto
import com.selbevia.origo.logger.OrigoLogger
import org.slf4j.Logger
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.Comparator
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Only one instance is meant to exist; getInstance hands out the one built by LogWriterHolder.
 */
internal class EncryptedLogWriter {

    companion object {
        @JvmStatic
        fun getInstance(): EncryptedLogWriter = LogWriterHolder.instance

        private val compareByModified =
            Comparator<File>{ o1: File, o2: File -> compareByModified(o1, o2) }

        val fileComparator: Comparator<File>
            get() {
                return compareByModified
            }

        /**
         * Sorts in ascending order of lastModified, so files modified at 100 and 200 end up as
         * [100, 200]. Pruning deletes from the front of such an array, and findLatestFile takes
         * its last element.
         */
        @JvmStatic
        internal fun compareByModified(f1: File, f2: File): Int {
            val d1 = f1.lastModified()
            val d2 = f2.lastModified()
            return when {
                d1 < d2 -> -1
                d1 > d2 -> 1
                else -> 0
            }
        }
    }

    private lateinit var key: ByteArray
    private lateinit var cipher: Cipher

    @Volatile
    private var flushing = false

    private val logger: Logger = run {
        object {
            val obfuscatedName = ""
        }.obfuscatedName.let { OrigoLogger.getLoggerFactory().getLogger(it) }
    }

    @Volatile
    private var started = false


    /**
     * LinkedBlockingDeque with no capacity argument is bounded only by Integer.MAX_VALUE, so offer
     * in enqueue does not normally reject an entry.
     */
    private val queue: BlockingQueue<LogEntry>

    private var writerThread: WriterThread? = null

    init {
        queue = LinkedBlockingDeque()
    }

    @Throws(GeneralSecurityException::class, IOException::class)
    fun enqueue(
        context: Context,
        tag: String?,
        name: String?,
        level: Int,
        maxSize: Int,
        timeStamp: Long,
        flag: Boolean
    ) {
        // The writer thread starts on the first enqueue. Entries offered before it reaches take
        // are not lost, because take blocks until the queue holds one.
        startThread()

        queue.offer(
            LogEntry.LogEntryBuilder()
                .assignContext(context)
                .setTag(tag)
                .setName(name)
                .setLevel(level)
                .setMaxSize(maxSize)
                .setTimestamp(timeStamp)
                .setFlag(flag)
                .build()
        )
    }

    private fun startThread() {
        // Double-checked locking on the volatile started flag means concurrent callers create only
        // one WriterThread. started drops back to false when the thread ends through an interrupt
        // or an uncaught exception, so the next enqueue starts a fresh thread.
        if (!started) synchronized(this) {
            if (!started) {
                started = true
                writerThread = WriterThread()
                writerThread!!.start()
            }
        }
    }

    /**
     * Runs on the caller's thread, not the writer thread. It prunes with the last batch's
     * settings, copies the logs to the backup folder and releases any flush latch. It does nothing
     * before the first enqueue has created a thread.
     */
    fun release(mContext: Context) {
        writerThread?.apply {
            closeWriter()
            rotateFiles(mContext)
        }
    }

    @Volatile
    private var latch: CountDownLatch? = null

    /**
     * The writer thread reads flushing only when another entry arrives during a batch, or
     * rotateFiles clears it. The returned latch is counted down in rotateFiles, so a caller can
     * await it.
     */
    @Synchronized
    fun flush(): CountDownLatch {
        flushing = true
        logger.info(object {
            val obfKey = ""
        }.obfKey)

        return ensureLatch()
    }

    fun setFlushing() {
        flushing = false
    }


    /**
     * Repeated flush calls made before a rotation share the same pending latch, whose count is 1.
     * Once it has been counted down to 0, the next flush gets a new one.
     */
    private fun ensureLatch(): CountDownLatch {
        if (latch == null || latch!!.count < 1)
            latch = CountDownLatch(1)

        return latch!!
    }

    /**
     * Only the first successful call takes effect: once cipher is set, later keys are ignored. An
     * empty byteArray makes SecretKeySpec throw IllegalArgumentException.
     */
    fun setKey(byteArray: ByteArray) {
        if (::cipher.isInitialized)
            return

        val encryption = SecretKeySpec(
            byteArray,
            0,
            byteArray.size,
            object {
                val obfKey = ""
            }.obfKey
        )

        cipher = Cipher.getInstance(
            object {
                val obfKey = ""
            }.obfKey
        )

        // The cipher is initialised once for encryption and reused for every record. Its IV is
        // written into each new file's header by openWriter.
        cipher.init(Cipher.ENCRYPT_MODE, encryption)


        // writeEntry checks that both key and cipher are set before it opens a file, because the
        // header needs both.
        key = byteArray

    }


    /**
     * level, maxSize and writerSize always reflect the most recently written entry. closeWriter
     * reads them to decide how to prune.
     */
    private inner class WriterThread : Thread() {
        private var level: Int = 0
        private var latestFile: String? = null
        private var maxSize: Int = 0
        private var writer: PrintWriter? = null
        private val lock: Any = Any()
        /**
         * Used as the byte limit for pruneBySize. updateState fills it from the entry's timestamp
         * value.
         */
        private var writerSize: Long = 0L

        override fun run() {
            super.run()
            synchronized(lock) {
                // An exception escaping the loop, such as the IllegalStateException for an empty
                // tag, ends the thread and resets started. Entries still queued wait until the
                // next enqueue starts a new thread.
                Thread.currentThread().setUncaughtExceptionHandler { _: Thread, e: Throwable ->
                    handleError(
                        this@EncryptedLogWriter,
                        e
                    )
                }
                try {
                    while (true) {
                        // Blocks indefinitely while idle. The first entry after a pause opens a
                        // new batch.
                        val logEntry: LogEntry = queue.take()
                        writeEntry(logEntry)
                        updateState(logEntry)

                        var nextEntry: LogEntry?
                        while (true) {
                            // A batch continues while entries come less than 2 seconds apart. For
                            // entries at 0 s, 1 s and 2.5 s, all three are written through one
                            // writer, and at about 4.5 s poll returns null and the batch ends.
                            nextEntry = queue.poll(2, TimeUnit.SECONDS)

                            if (nextEntry != null) {

                                // A pending flush takes effect here, before the new entry is
                                // written. The current file is closed, the directory is pruned and
                                // backed up, and the latch is released, so this entry goes through
                                // a freshly opened writer.
                                if (flushing) {
                                    flushPending()
                                    closeWriter()
                                    rotateFiles(nextEntry.getContext())
                                }
                                writeEntry(nextEntry)
                                updateState(nextEntry)
                                continue
                            } else {
                                break
                            }
                        }


                        // Closing the writer here forces the next batch to go through openWriter,
                        // which rechecks the 5 MB limit. Pruning then uses the last entry's
                        // settings.
                        flushPending()
                        closeWriter()


                    }

                } catch (interrupted: InterruptedException) {
                    interrupted.printStackTrace()
                    started = false
                }

            }
        }

        /**
         * Later entries overwrite earlier ones, so mixed settings within a batch resolve to the
         * last entry's.
         */
        private fun updateState(logEntry: LogEntry) {
            this.level = logEntry.getLevel()
            this.maxSize = logEntry.getMaxSize()
            this.writerSize = logEntry.getTimestamp()
        }

        @Synchronized
        private fun writeEntry(logEntry: LogEntry) {
            // A null or empty tag cannot name a file. The exception leaves the writer thread and
            // reaches the uncaught-exception handler.
            if (logEntry.getTag().isNullOrEmpty())
                throw IllegalStateException(
                    object {
                        val obfKey = ""
                    }.obfKey + logEntry.getTag() + object {
                        val obfKey = ""
                    }.obfKey
                )

            val name = logEntry.getName()
            // An entry without a name has nothing to encrypt and is skipped silently.
            if (name.isNullOrEmpty())
                return


            // The same subdirectory expression appears in findLatestFile and rotateFiles; all
            // three must point at the same folder.
            val dir = File(
                logEntry.getContext().filesDir.toString() + object {}.let {
                    object {
                        val obfKey = ""
                    }.obfKey
                }
            )

            // If the directory cannot be ensured, the entry is dropped without any error.
            if (!LogFileUtils.ensureDirectory(dir))
                return

            val newLogFile = File(dir.absolutePath, logEntry.getTag())
            val logFilePath = newLogFile.absolutePath

            // The open writer is reused only when this entry's tag maps to the same path as the
            // file currently open. Any other tag goes through the slow path below.
            if (writer != null && logFilePath == this.latestFile) {
                try {
                    val encrypted = cipher

                    // Each name is encrypted as one complete doFinal record and then
                    // Base64-encoded without line breaks. Exceptions from doFinal are not caught
                    // by this IOException handler and reach the thread's uncaught-exception
                    // handler.
                    val data = encrypted.doFinal(
                        name.toByteArray(Charsets.UTF_8)
                    )

                    writer!!.write(
                        Base64.encodeToString(
                            data,
                            Base64.NO_WRAP
                        )
                    )

                    writer!!.write(
                        object {
                            val obfuscatedString = ""
                        }.obfuscatedString
                    )

                } catch (ex: IOException) {
                    ex.printStackTrace()
                }

                return
            }

            // The previous file's writer is closed before another one is opened, so only one file
            // is ever open at a time.
            flushPending()
            LogFileUtils.prepareFile(newLogFile)

            try {
                // Without a key, writer stays null and the entry is dropped. Every later entry
                // also comes through this path until setKey has run.
                if (this@EncryptedLogWriter::cipher.isInitialized && this@EncryptedLogWriter::key.isInitialized) {
                    // openWriter may append to the newest existing file rather than newLogFile, so
                    // entries can land in a file named after a different tag.
                    writer = openWriter(newLogFile, logEntry.getContext())
                    val encrypted = cipher

                    val data = encrypted.doFinal(
                        name.toByteArray(Charsets.UTF_8)
                    )

                    writer!!.write(
                        Base64.encodeToString(
                            data,
                            Base64.NO_WRAP
                        )
                    )

                    writer!!.write(
                        object {
                            val obfuscatedString = ""
                        }.obfuscatedString
                    )
                }

            } catch (exl: IOException) {
                exl.printStackTrace()
            } catch (gse: GeneralSecurityException) {
                gse.printStackTrace()
            }
        }

        private fun handleError(logWriter: EncryptedLogWriter, error: Throwable) {
            error.printStackTrace()
            logWriter.started = false
        }

        // Appends to the newest log file while it is at most 5 MB; otherwise starts a new file
        // whose header carries the encrypted key and IV.
        @Synchronized
        @Throws(IOException::class, GeneralSecurityException::class)
        private fun openWriter(newLogFile: File, context: Context): PrintWriter {
            val latestFile = findLatestFile(context)
            // 5242880 is 5 × 1024 × 1024. A file of exactly 5242880 bytes is still reused. The
            // limit is checked only when a writer opens, so a file can grow past it during a
            // batch.
            if (latestFile != null && latestFile.exists() && latestFile.length() <= 5242880L) {
                this.latestFile = latestFile.absolutePath
                return PrintWriter(
                    BufferedOutputStream(
                        FileOutputStream(
                            latestFile,
                            true
                        )
                    )
                )
            } else {
                // The new file is opened in append mode, so the header is written after any bytes
                // the file already holds.
                val logWriter = PrintWriter(
                    BufferedOutputStream(
                        FileOutputStream(newLogFile, true)
                    )
                )

                logWriter.write(
                    object {
                        val mns = ""
                    }.mns
                )

                logWriter.write(
                    object {
                        val mt = ""
                    }.mt
                )

                logWriter.write(
                    object {
                        val obfuscatedString = ""
                    }.obfuscatedString
                )

                // The header needs the raw key, encrypted with the public key, so that a reader
                // holding the private key can recover it and then the IV that follows.
                val keyData = key

                logWriter.write(
                    SdsCrypto.encryptWithPublicKey(
                        keyData,
                        context
                    )
                )

                logWriter.write(
                    object {
                        val obfuscatedString = ""
                    }.obfuscatedString
                )

                logWriter.write(
                    object {
                        val send = ""
                    }.send
                )

                val iv = cipher

                logWriter.write(
                    SdsCrypto.encryptWithPublicKey(
                        iv.iv,
                        context
                    )
                )

                logWriter.write(
                    object {
                        val obfuscatedString = ""
                    }.obfuscatedString
                )

                // Recording this path lets the next entry with the same tag take the fast append
                // path.
                this.latestFile = newLogFile.absolutePath
                return logWriter
            }
        }

        // Applies the retention policy: level 1 limits the file count, level 2 the total size.
        fun closeWriter() {
            // Nothing has been written yet, so there is no directory to prune. Any level other
            // than 1 or 2 means no pruning.
            if (this.latestFile.isNullOrEmpty()) {
                return
            }

            if (this.level == 1) {
                pruneByCount(maxSize)
                return
            }

            if (this.level == 2) {
                pruneBySize(writerSize)
                return
            }
        }

        /**
         * With 7 files and i = 5, the files are sorted oldest first and the 2 oldest are deleted.
         * Subdirectories count toward the total. Failed deletions are ignored, and i ≤ 0 throws on
         * the writer thread.
         */
        private fun pruneByCount(i: Int) {
            if (i > 0) {
                val parentDir = File(latestFile).parentFile ?: return
                val contents = parentDir.listFiles() ?: return

                if (contents.size > i) {
                    Arrays.sort(contents, fileComparator)

                    val iterations = contents.size - i

                    for (index in 0 until iterations) {
                        contents[index].delete()
                    }
                }
                return
            }

            throw IllegalStateException(object {
                val mc = ""
            }.mc + i)
        }

        /**
         * With a limit of 100 and files of 40 (oldest), 50 and 30 bytes, the total is 120.
         * Deleting the 40-byte file leaves 80, so pruning stops there. A file that fails to delete
         * does not reduce the total, and the newest file can be deleted too.
         */
        private fun pruneBySize(l1: Long) {
            if (l1 <= 0L)
                throw IllegalStateException(
                    object {
                        val o = ""
                    }.o + l1
                )

            val parentDir = File(latestFile).parentFile ?: return
            val contents = parentDir.listFiles() ?: return
            var totalSize = 0L

            for (item in contents) {
                totalSize += item.length()
            }

            if (totalSize <= l1)
                return

            Arrays.sort(contents, fileComparator)

            for (file in contents) {
                val size = file.length()
                if (!file.delete()) continue
                totalSize -= size
                if (totalSize <= l1) return
            }
        }

        /**
         * Returns the most recently modified entry in the log directory. It returns null when the
         * directory is missing or empty.
         */
        private fun findLatestFile(context: Context): File? {
            val dir = File(
                context.filesDir.toString() + object {}.let {
                    object { val obfkey = "" }.obfkey
                }
            )

            val allLogs = dir.listFiles()
                ?: return null

            Arrays.sort(allLogs, fileComparator)

            return if (allLogs.isEmpty()) {
                null
            } else {
                allLogs[allLogs.size - 1]
            }
        }

        /**
         * Closing the writer pushes buffered bytes to disk. Setting it to null makes writeEntry
         * open a new writer through openWriter.
         */
        private fun flushPending() {
            if (writer == null) return

            try {
                writer!!.close()
            } catch (ioe: IOException) {
                ioe.printStackTrace()
            }

            writer = null
        }

        /**
         * Copies each regular file in the log directory into a backup folder next to it. The latch
         * is released and flushing cleared even when the log directory does not exist.
         */
        fun rotateFiles(context: Context) {
            val logDir = File(
                context.filesDir.toString() + object {}.let {
                    object {
                        val obfuscatedStringi = ""
                    }.obfuscatedStringi
                }
            )

            val backupLogs = logDir.listFiles()

            if (logDir.isDirectory) {
                val backupDir = logDir.parent!!
                val backupDirName =
                    backupDir + object {}.let {
                        object {
                            val obfuscatedPath = ""
                        }.obfuscatedPath
                    }
                val backupFolder = File(backupDirName)

                // The backup folder is emptied first, so it holds only this rotation's copies.
                if (backupFolder.exists()) {
                    if (backupFolder.isDirectory)
                        LogFileUtils.clearDirectory(backupFolder)
                    else
                        backupFolder.mkdirs()
                } else {
                    backupFolder.mkdirs()
                }

                copyFiles(backupLogs!!, backupFolder)
            }

            latch?.countDown()

            flushing = false
        }

        /**
         * Copies each file in 1024-byte chunks until read reports no more data. A failure on one
         * file is printed and the loop moves on to the next.
         */
        private fun copyFiles(sourceFiles: Array<File>, destination: File) {
            for (file in sourceFiles) {
                if (file.isDirectory) continue

                try {
                    val inputStream = FileInputStream(file)
                    val outputStream = FileOutputStream(
                        destination.absoluteFile.toString() + object { val obfuscated = "" }.obfuscated + file.name
                    )

                    val buffer = ByteArray(1024)
                    while (true) {
                        val bytesRead = inputStream.read(buffer)
                        if (bytesRead <= 0) break
                        outputStream.write(buffer, 0, bytesRead)
                    }

                    inputStream.close()
                    outputStream.close()

                } catch (fileError: FileNotFoundException) {
                    fileError.printStackTrace()
                } catch (ioError: IOException) {
                    ioError.printStackTrace()
                }
            }
        }
    }


    /**
     * Holds the values from its builder. The writer thread reads context, tag, name, level,
     * maxSize and timestamp.
     */
    class LogEntry(
        builder: LogEntryBuilder,
    ) {
        private val context: Context = builder.context
        private val name: String? = builder.name
        private val tag: String? = builder.tag
        private val level: Int = builder.level
        private val maxSize: Int = builder.maxSize
        private var timestamp: Long = builder.timestamp



        fun getContext(): Context {
            return context
        }

        fun getName(): String? {
            return name
        }

        fun getTag(): String? {
            return tag
        }

        fun getLevel(): Int {
            return level
        }

        fun getMaxSize(): Int {
            return maxSize
        }


        fun getTimestamp(): Long {
            return timestamp
        }

        /**
         * Defaults are level 0 and maxSize 0, and with level 0 closeWriter prunes nothing. build
         * requires assignContext to have been called.
         */
        class LogEntryBuilder {
            lateinit var context: Context
                private set
            var tag: String? = null
                private set
            var name: String? = null
                private set
            var level: Int = 0
                private set
            var maxSize: Int = 0
                private set
            private var enabled: Boolean = false
            var timestamp: Long = 0L
                private set

            fun assignContext(context: Context): LogEntryBuilder {
                this.context = context
                return this
            }

            fun setTag(tag: String?): LogEntryBuilder {
                this.tag = tag
                return this
            }

            fun setName(name: String?): LogEntryBuilder {
                this.name = name
                return this
            }

            fun setLevel(level: Int): LogEntryBuilder {
                this.level = level
                return this
            }

            fun setMaxSize(maxSize: Int): LogEntryBuilder {
                this.maxSize = maxSize
                return this
            }

            fun setTimestamp(timestamp: Long): LogEntryBuilder {
                this.timestamp = timestamp
                return this
            }

            fun setFlag(flag: Boolean): LogEntryBuilder {
                this.enabled = flag
                return this
            }

            fun build(): LogEntry {
                if (!this::context.isInitialized) throw IllegalStateException(
                    object {
                        val obfuscatedString = ""
                    }.obfuscatedString
                )
                return LogEntry(this)
            }
        }
    }

    /**
     * A Kotlin object is initialised once, on first access, so every getInstance call returns the
     * same writer.
     */
    object LogWriterHolder {
        @JvmStatic
        val instance: EncryptedLogWriter = EncryptedLogWriter()
    }
}
