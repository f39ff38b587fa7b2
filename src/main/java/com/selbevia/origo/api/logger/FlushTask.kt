package com.selbevia.origo.api.logger

/** Runs [LogFacade.clearLogsDelayed] on the thread that disabling the log starts. */
object FlushTask : Runnable {
    /**
     * It holds no state, so one instance serves every disable.
     */
    override fun run() {
        LogFacade.clearLogsDelayed()
    }
}
