package com.selbevia.origo.api.sds;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdsCryptoTest {

    /**
     * The log-file header encryption reads the shipped assets/public.key (two BigIntegers) and then
     * stops at the hidden key-factory name: a malformed key file would fail in readObject instead.
     */
    @Test
    public void encryptWithPublicKeyReadsTheShippedKeyThenStopsAtTheHiddenAlgorithm() {
        Context context = ApplicationProvider.getApplicationContext();
        UnsupportedOperationException thrown = assertThrows(UnsupportedOperationException.class,
                () -> SdsCrypto.encryptWithPublicKey(new byte[32], context));
        // The message and the loadPublicKey frame together show the key file was read and the
        // failure came from the hidden string.
        assertTrue(thrown.getMessage().contains("hidden string"));
        assertTrue(OrigoSecuredDataStorageTest.hasFrame(thrown, SdsCrypto.class.getName(), "loadPublicKey"));
    }

    @Test
    public void generateSecretKeyStopsAtTheHiddenAlgorithm() {
        UnsupportedOperationException thrown = assertThrows(UnsupportedOperationException.class,
                SdsCrypto::generateSecretKey);
        // The failure comes from decodeString, before any key is generated.
        assertTrue(OrigoSecuredDataStorageTest.hasFrame(thrown, SdsCrypto.class.getName(), "decodeString"));
    }
}
