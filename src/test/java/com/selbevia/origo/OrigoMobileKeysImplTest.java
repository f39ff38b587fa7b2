/*
 * Records that initialising the keys API fails while its implementation class is being loaded. The
 * error comes up through initialize and leaves isInitialized false. Which error arrives depends on
 * whether that class already failed to load earlier in the same JVM run.
 */
package com.selbevia.origo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.selbevia.origo.api.OrigoApiConfiguration;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.ble.OrigoOpeningTrigger;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.api.ble.OrigoTapOpeningTrigger;

import java.nio.BufferUnderflowException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrigoMobileKeysImplTest {

    /**
     * The SDK's start reaches new OrigoMobileKeysImpl and stops there: the class's static block
     * reads its hidden string table (initTables), whose encoded text is empty.
     */
    @Test
    public void initializeStopsWhenTheImplLoadsItsHiddenStringTable() {
        Context context = ApplicationProvider.getApplicationContext();
        // Builds the smallest configuration objects initialize takes: one tap opening trigger and
        // an application id. The same id is passed again to initialize.
        OrigoScanConfiguration scanConfiguration = new OrigoScanConfiguration.Builder(
                new OrigoOpeningTrigger[]{new OrigoTapOpeningTrigger(context)}, 2).build();
        OrigoApiConfiguration apiConfiguration = new OrigoApiConfiguration.Builder().setApplicationId("app").build();
        OrigoMobileKeysApi api = OrigoMobileKeysApi.getInstance();
        try {
            api.initialize(context, apiConfiguration, scanConfiguration, "app");
            fail("OrigoMobileKeysImpl loaded");
        } catch (ExceptionInInitializerError e) {
            assertTrue(e.getCause() instanceof BufferUnderflowException);
            assertTrue(hasFrame(e.getCause(), OrigoMobileKeysImpl.class.getName(), "initTables"));
            assertTrue(hasFrame(e, OrigoMobileKeysApi.class.getName(), "initialize"));
        } catch (NoClassDefFoundError e) {
            // An earlier test of this run already ran the failing static block.
            assertTrue(e.getMessage().contains(OrigoMobileKeysImpl.class.getName()));
            // After a failed static initialiser, the JVM marks the class unusable. Later uses
            // throw NoClassDefFoundError naming the class, without the original cause, so only the
            // class name and the initialize frame can be checked.
            assertTrue(hasFrame(e, OrigoMobileKeysApi.class.getName(), "initialize"));
        }
        assertFalse(api.isInitialized());
    }

    /**
     * Looks only at the given throwable's own frames, not at its causes, so a frame that exists
     * only in the cause chain is not found.
     */
    private static boolean hasFrame(Throwable throwable, String className, String methodName) {
        for (StackTraceElement frame : throwable.getStackTrace()) {
            if (frame.getClassName().equals(className) && frame.getMethodName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }
}
