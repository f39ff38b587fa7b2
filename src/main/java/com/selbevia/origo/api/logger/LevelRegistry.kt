package com.selbevia.origo.api.logger

/** Names of the log levels, indexed 0 (verbose) to 4 (error). */
object LevelRegistry {
    /**
     * JvmField exposes the array to Java callers as a plain static field.
     */
    @JvmField
    val levelNames = arrayOf("VERBOSE", "DEBUG", "INFO", "WARN", "ERROR")
}
