/*
 * Holds the SDK's secrets and flags in one encrypted preferences file, which prefs() opens lazily
 * from the context that init saved. Every getter and setter goes through prefs(), so any of them
 * throws IllegalStateException before init. Writes use apply, so later reads see them at once
 * while the disk write runs in the background.
 */
package com.selbevia.origo.api.sds.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Collection;
import java.util.HashSet;

/**
 * The SDK's encrypted key/value store (EncryptedSharedPreferences under an AES256-GCM master key).
 * {@link #init(Context)} is called at the SDK's start; the file is opened on first use.
 */
public final class SecurePrefs {
    private static final String FILE_NAME = "origo_secure_prefs";
    private static Context appContext;
    private static SharedPreferences preferences;

    private SecurePrefs() {
    }

    public static synchronized void init(Context context) {
        // The application context is kept rather than the caller's, so the static field does not
        // hold an activity.
        appContext = context.getApplicationContext();
        // Dropping the cached file makes the next prefs() reopen it with the new context.
        preferences = null;
    }

    /** Opens (or creates) an encrypted preferences file of the app. */
    public static SharedPreferences open(Context context, String fileName) {
        try {
            // The master key lives in the Android Keystore. Key names are encrypted
            // deterministically with AES256-SIV so lookups still work, and values are encrypted
            // with AES256-GCM.
            MasterKey masterKey = new MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build();
            return EncryptedSharedPreferences.create(context, fileName, masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            // Keystore and file errors become an unchecked exception, which reaches whoever called
            // prefs().
            throw new IllegalStateException(e);
        }
    }

    private static synchronized SharedPreferences prefs() {
        if (preferences == null) {
            if (appContext == null) {
                throw new IllegalStateException("SecurePrefs.init was not called");
            }
            preferences = open(appContext, FILE_NAME);
        }
        return preferences;
    }

    public static void putString3(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString3(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void remove2(String key) {
        prefs().edit().remove(key).apply();
    }

    public static byte[] getBytes(String key) {
        String encoded = prefs().getString(key, null);
        // Byte values are stored as NO_WRAP Base64 strings, the form putBytes writes; a missing
        // key gives null.
        return encoded == null ? null : Base64.decode(encoded, Base64.NO_WRAP);
    }

    public static void putBytes(String key, byte[] value) {
        prefs().edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply();
    }

    public static void putInt3(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt3(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putLong3(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putStringSet3(String key, Collection<String> values) {
        // The collection is copied into a HashSet, because putStringSet takes a Set.
        prefs().edit().putStringSet(key, values == null ? null : new HashSet<>(values)).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    /**
     * Flags default to false. setFlag only ever writes true, so a flag is cleared only by remove2.
     */
    public static boolean isFlagSet(String key) {
        return getBoolean(key);
    }

    public static void setFlag(String key) {
        prefs().edit().putBoolean(key, true).apply();
    }
}
