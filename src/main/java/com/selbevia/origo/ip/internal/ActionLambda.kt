/*
 * Each invoke builds a fresh ServiceStopRunnable for the held session.
 */
package com.selbevia.origo.ip.internal

internal class ActionLambda(private val session: Session) : () -> Runnable {

    override fun invoke(): Runnable = createTask()

    private fun createTask(): Runnable {
        return ServiceStopRunnable(session)
    }

    companion object {
        /**
         * finish clears scanning first, then restarts the session.
         */
        @JvmStatic
        fun Session.finish() {
            clearScanning()
            restart()
        }
    }
}
