/*
 * Before every test, installs the in-memory key store and initialises the secured storage. One
 * test checks that strings round-trip through save, get and remove, that listeners get the key of
 * each change, and that the backing preferences show neither key nor value in readable form. The
 * other records that the Room-backed store fails while its database is being set up. hasFrame
 * walks the whole cause chain and is shared with other storage tests.
 */
package com.selbevia.origo.api.sds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.selbevia.origo.api.sds.internal.FakeAndroidKeyStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrigoSecuredDataStorageTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /** What OrigoMobileKeysApi.initialize does first. */
    @Before
    public void startStorage() {
        // Must run before init, which needs the AndroidKeyStore provider for its master key.
        // install adds the provider at most once per JVM.
        FakeAndroidKeyStore.install();
        OrigoSecuredDataStorage.init(context);
    }

    @Test
    public void storesEncryptedStringsAndTellsListenersOfEachChange() {
        List<String> changed = new ArrayList<>();
        OrigoSecuredDataStorage.addListener(changed::add);
        // Before anything is saved, the given default is returned.
        assertEquals("[]", OrigoSecuredDataStorage.getString("favorites", "[]"));
        OrigoSecuredDataStorage.saveString("favorites", "[{\"readerAddress\":\"AA:BB\"}]");
        assertEquals("[{\"readerAddress\":\"AA:BB\"}]", OrigoSecuredDataStorage.getString("favorites", "[]"));

        // Reads the raw preferences file by name to check that neither the key name nor any part
        // of the JSON value is stored as plain text.
        Map<String, ?> onDisk = context.getSharedPreferences("origo_sds_prefs", Context.MODE_PRIVATE).getAll();
        assertFalse(onDisk.isEmpty());
        for (Map.Entry<String, ?> entry : onDisk.entrySet()) {
            assertFalse(entry.getKey().contains("favorites"));
            assertFalse(String.valueOf(entry.getValue()).contains("readerAddress"));
        }

        OrigoSecuredDataStorage.removeData("favorites");
        assertEquals("[]", OrigoSecuredDataStorage.getString("favorites", "[]"));
        // One notification for the save and one for the remove, each carrying the key. The reads
        // add none.
        assertEquals(Arrays.asList("favorites", "favorites"), changed);
    }

    /** The Room store is built on first use and stops when the generated database decodes its hidden table name. */
    @Test
    public void roomStoreStopsAtTheHiddenTableName() {
        // getValues is a suspend function, so runBlocking supplies its continuation. Whatever it
        // throws is rethrown here.
        Throwable thrown = assertThrows(Throwable.class, () -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> OrigoSecuredDataStorage.Companion.getValues(1, "badge", continuation)));
        assertTrue(hasFrame(thrown, "com.selbevia.origo.api.sds.internal.OrigoSdsDatabase_Impl", "createInvalidationTracker"));
    }

    static boolean hasFrame(Throwable thrown, String className, String methodName) {
        // Follows getCause until null, so a matching frame in any wrapped cause counts.
        for (Throwable t = thrown; t != null; t = t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                if (frame.getClassName().equals(className) && frame.getMethodName().equals(methodName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
