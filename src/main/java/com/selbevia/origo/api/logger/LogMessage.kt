package com.selbevia.origo.api.logger

/**
 * Wraps a log message; toString() returns the message unchanged.
 */

class LogMessage(private val message: String) {
    /**
     * Returns the wrapped text with no prefix or formatting.
     */
    override fun toString(): String {
        return message
    }
}
