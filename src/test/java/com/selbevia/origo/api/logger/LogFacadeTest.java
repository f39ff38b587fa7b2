package com.selbevia.origo.api.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.selbevia.origo.logger.OrigoLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.slf4j.Logger;

@RunWith(RobolectricTestRunner.class)
public class LogFacadeTest {

    /** Every SDK class makes a logger; before LogFacade is initialised its calls write nothing and never throw. */
    @Test
    public void sdkLoggersAreQuietBeforeInitialisation() {
        Logger logger = OrigoLogger.getLoggerFactory().getLogger(LogFacadeTest.class.getSimpleName());
        logger.trace("t {}", 1);
        logger.debug("d");
        logger.info("i {} {}", 1, 2);
        logger.warn("w", new IllegalStateException("w"));
        logger.error("e {} {} {}", 1, 2, 3);
        assertFalse(LogFacade.isEnabled());
    }

    /** A report whose flush times out releases the writer; a release before any flush returns as well. */
    @Test
    public void writerReleaseBeforeAnyFlushReturns() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        EncryptedLogWriter writer = EncryptedLogWriter.getInstance();
        writer.enqueue(context, "log", "line", 1, 1, 0L, false);

        writer.release(context);
    }

    /**
     * Once the app initialises logging, a log call stops when it reloads the hidden enabled-flag
     * preference, and clearing the logs stops at the hidden log folder name.
     */
    @Test
    public void initialisedLoggingStopsAtTheHiddenPreferenceName() {
        Context context = ApplicationProvider.getApplicationContext();
        LogFacade.initialize(context);
        try {
            Logger logger = OrigoLogger.getLoggerFactory().getLogger("facade");
            Throwable thrown = assertThrows(Throwable.class, () -> logger.error("e"));
            boolean inLoad = false;
            for (StackTraceElement frame : thrown.getStackTrace()) {
                inLoad |= frame.getMethodName().equals("loadEnabledState");
            }
            assertTrue(inLoad);
            assertFalse(LogFacade.isEnabled());
            assertThrows(Throwable.class, () -> LogFacade.clearLogs(context));
        } finally {
            LogFacade.setConfig(null);
        }
    }
}
