/*
 * Each invoke builds a fresh ServiceStartRunnable for the held session.
 */
package com.selbevia.origo.ip.internal

internal class TaskLambda(private val session: Session) : () -> Runnable {

    override fun invoke(): Runnable = createTask()

    private fun createTask(): Runnable {
        return ServiceStartRunnable(session)
    }

    companion object {
        /**
         * start clears listening first, then restarts the session.
         */
        @JvmStatic
        fun Session.start() {
            clearListening()
            restart()
        }
    }
}
