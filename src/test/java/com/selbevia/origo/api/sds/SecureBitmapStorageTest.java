/*
 * Checks that building SecureBitmapStorage fails inside its companion's decodeTable. The shared
 * hasFrame searches the whole cause chain, so the frame is found even under a wrapping error.
 */
package com.selbevia.origo.api.sds;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureBitmapStorageTest {

    /** The encrypted image cache stops when it decodes its hidden master-key alias. */
    @Test
    public void constructionStopsAtTheHiddenMasterKeyAlias() {
        Throwable thrown = assertThrows(Throwable.class,
                () -> new SecureBitmapStorage(ApplicationProvider.getApplicationContext()));
        assertTrue(OrigoSecuredDataStorageTest.hasFrame(thrown, SecureBitmapStorage.class.getName() + "$Companion", "decodeTable"));
    }
}
