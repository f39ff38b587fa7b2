/*
 * Encrypts and decrypts stored SDS values with one AES key that is created on first use and then
 * reused. key() loads that key from SecurePrefs, or generates a 256-bit key and saves it there
 * when none is stored. encode and decode both take the key from key(), so SecurePrefs.init must
 * have run before the first call.
 */
package com.selbevia.origo.api.sds.internal;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The value codec of the SDS store, created through {@link ReflectionCache}: AES-256-GCM under a key
 * kept in {@link SecurePrefs}; a stored value is Base64(IV + ciphertext).
 */
public final class SdsValueCodec {
    private static final String KEY_NAME = "sds_value_key";
    private static final int IV_LENGTH = 12;
    private SecretKey key;

    /**
     * Synchronized so that two first calls cannot each generate and save a different key.
     */
    private synchronized SecretKey key() throws GeneralSecurityException {
        if (key == null) {
            byte[] raw = SecurePrefs.getBytes(KEY_NAME);
            if (raw == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                raw = generator.generateKey().getEncoded();
                SecurePrefs.putBytes(KEY_NAME, raw);
            }
            key = new SecretKeySpec(raw, "AES");
        }
        return key;
    }

    public String encode(String value) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random 12-byte IV for each call, so two encodings of the same text give
        // different stored values.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // Example: "abc" gives 3 ciphertext bytes plus the 16-byte tag, so out is 12 + 19 = 31
        // bytes and 44 Base64 characters.
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decode(String value) throws GeneralSecurityException {
        byte[] in = Base64.decode(value, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 12 bytes are the IV and the rest is ciphertext with tag. A changed value, or
        // one sealed under another key, fails the tag check in doFinal with a
        // GeneralSecurityException.
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
