/*
 * Provides typed read and write helpers over one private SharedPreferences file, plus AES string
 * encryption helpers. Every put opens an editor, writes one entry and commits synchronously, so
 * each call is a separate disk write. Doubles are kept as raw long bits, and booleans can be keyed
 * by a name plus an index suffix. The secure variants route values through NaoContext encryption
 * and fall back to plain text when that throws. PrefHelperAdapter exposes the typed getters and
 * setters through IPrefHelper.
 */
package com.telmeno.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.telmeno.R;
import com.telmeno.naosdk.api.IPrefHelper;
import com.telmeno.naosdk.managers.NaoContext;

import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PrefHelper {

    /**
     * These are preference key names; renaming one means values stored under the old name are no
     * longer found.
     */
    public static final String PREF_USER_ID = "user_id";
    public static final String PREF_APP_KEY = "[naosdk]logs_app_key";

    public static final String PREF_SERVICE_NAME = "[naosdk]service_name";
    public static final String PREF_WAKE_UP_NOTIFIER_NAME = "[naosdk]wake_up_notifier";

    public static final String PREF_PDB_METACIRCLE_DATA = "android_pdb_metacircle";
    public static final String PREF_GEOFENCE_METACIRCLE_DATA = "android_geofence_metacircle";
    public static final String PREF_BACKGROUND_SCAN_RECEIVER = "background_scan_receiver";

    public static final String PREF_INSIDE_MONITORING_REGION = "inside_beacon_region";
    public static final String PREF_INSIDE_GEOFENCE_AREA = "inside_geofence_area";

    /**
     * Both strings are turned into UTF-8 bytes for encrypt and decrypt. AES accepts only 16, 24 or
     * 32-byte keys and CBC needs a 16-byte IV; otherwise cipher setup throws and both methods
     * return null.
     */
    private static String encryptionKey = "REPLACE_WITH_KEY";
    private static String encryptionIv = "REPLACE_WITH_IV_";

    /**
     * Converts the long written by put(double) back to its bits, so the value round-trips exactly;
     * for example, 1.5 is stored as the long 0x3FF8000000000000. When the key is absent, the
     * default is converted the same way.
     */
    public static double get(Context context, String name, double defaultValue) {
        return Double.longBitsToDouble( getAppSharedPrefs(context).getLong(name, Double.doubleToRawLongBits(defaultValue)));
    }
    public static void put(Context context, String name, double value) {
        SharedPreferences.Editor editor = getAppSharedPrefs(context).edit();
        editor.putLong(name, Double.doubleToRawLongBits(value) );
        editor.commit();
    }
    /**
     * SharedPreferences throws ClassCastException if the key holds another type, for example a
     * double key read here, since doubles are stored as longs.
     */
    public static int get(Context context, String name, int defaultValue) {
        return getAppSharedPrefs(context).getInt(name, defaultValue);
    }
    public static void put(Context context, String name, int value) {
        SharedPreferences.Editor editor = getAppSharedPrefs(context).edit();
        editor.putInt(name, value);
        editor.commit();
    }
    /**
     * Reading a key written by put(double) succeeds here but returns the raw bits, not the number.
     */
    public static long get(Context context, String name, long defaultValue) {
        return getAppSharedPrefs(context).getLong(name, defaultValue);
    }

    public static void put(Context context, String name, long value) {
        SharedPreferences.Editor editor = getAppSharedPrefs(context).edit();
        editor.putLong(name, value);
        editor.commit();
    }

    public static String get(Context context, String name, String defaultValue) {
        return getAppSharedPrefs(context).getString(name, defaultValue);
    }
    public static void put(Context context, String name, String value) {
        SharedPreferences.Editor editor = getAppSharedPrefs(context).edit();
        editor.putString(name, value);
        editor.commit();
    }

    /**
     * The stored key is name and index concatenated, so name "inside_" with index "3" reads key
     * "inside_3"; the matching put writes that same key.
     */
    public static boolean get(Context context, String name, String index, boolean defaultValue) {
        return getAppSharedPrefs(context).getBoolean(name + index,  defaultValue);
    }

    public static void put(Context context, String name, String index, boolean value) {
        SharedPreferences.Editor editor = getAppSharedPrefs(context).edit();
        editor.putBoolean(name + index, value);
        editor.commit();
    }

    public static boolean get(Context context, String name, boolean defaultValue) {
        return getAppSharedPrefs(context).getBoolean(name, defaultValue);
    }
    public static void put(Context context, String name, boolean value) {
        SharedPreferences.Editor editor = getAppSharedPrefs(context).edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static boolean contains(Context context, String name) {
        return getAppSharedPrefs(context).contains(name);
    }

    /**
     * Base64-decodes the text and decrypts it with AES/CBC/PKCS5 padding. Any exception, for
     * example from bad Base64 or wrong padding, is caught and yields null.
     */
    public static String decrypt(String text){
        IvParameterSpec iv;
        String encrypteData = null;
        try {
            iv = new IvParameterSpec(encryptionIv.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(encryptionKey.getBytes("UTF-8"),"AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] encryptedBytes = Base64.decode(text,Base64.DEFAULT);
            byte[] encrypted = cipher.doFinal(encryptedBytes);
            // Decodes the bytes with the platform default charset, matching text.getBytes() in
            // encrypt.
            encrypteData = new String(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypteData;
    }

    public static String encrypt(String text){
        IvParameterSpec iv;
        String encrypteData = null;
        try{
            iv = new IvParameterSpec(encryptionIv.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(encryptionKey.getBytes("UTF-8"),"AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            // Encrypts the default-charset bytes of text. Base64.DEFAULT output contains line
            // breaks, which the DEFAULT decoding in decrypt accepts.
            byte[] encrypted = cipher.doFinal( text.getBytes());
            encrypteData = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypteData;
    }

    /**
     * Every helper here goes through this method, so all of them share the single file named by
     * preference_file_key.
     */
    public static SharedPreferences getAppSharedPrefs(Context context) {
        return context.getSharedPreferences(
                context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    public static String getSecure(Context context, String name, String defaultValue) {
        String value = getAppSharedPrefs(context).getString(name, defaultValue);
        // Null or empty values skip decryption and are returned as read.
        if (value != null && !value.isEmpty()) {
            try {
                // If decryption throws, the stored string is returned unchanged, so plain values
                // written by put or by the putSecure fallback still read back.
                value = NaoContext.decrypt(value);
            } catch (Exception ex){}
        }
        return value;
    }

    /**
     * The returned set belongs to SharedPreferences and should not be modified; copy it, change
     * the copy and store it with putStringSet.
     */
    public static Set<String> getStringSet(Context context, String name, Set<String> defaultValues) {
        return getAppSharedPrefs(context).getStringSet(name, defaultValues);
    }

    public static void putSecure(Context context, String name, String value){

        SharedPreferences.Editor editor = getAppSharedPrefs(context).edit();

        try {
            // If encryption throws, the plain value is stored instead, and getSecure returns it
            // as-is when its own decryption fails.
            editor.putString(name, NaoContext.encrypt(value));
        } catch (Exception ex){
            editor.putString(name, value);
        }

        editor.commit();

    }

    public static void putStringSet(Context context, String name, Set<String> values) {
        SharedPreferences.Editor editor = getAppSharedPrefs(context).edit();
        editor.putStringSet(name, values);
        editor.commit();
    }

    /**
     * Needs an enclosing PrefHelper instance and keeps the Context as given. Each method forwards
     * to the static overload chosen by its parameter types.
     */
    public class PrefHelperAdapter extends IPrefHelper {
        private Context context;
        public PrefHelperAdapter(Context context) {
            this.context = context;
        }
        @Override
        public boolean contains(String name) {
            return PrefHelper.contains(context, name);
        }
        @Override
        public boolean getPreferenceBool(String name, boolean defaultValue) {
            return PrefHelper.get(context, name, defaultValue);
        }
        @Override
        public boolean getPreferenceBoolForKey(String name, String index, boolean defaultValue) {
            return PrefHelper.get(context, name, index, defaultValue);
        }
        @Override
        public double getPreferenceDouble(String name, double defaultValue) {
            // Resolves to the double overload, so the value is read back from stored long bits.
            return PrefHelper.get(context, name, defaultValue);
        }
        @Override
        public int getPreferenceInt(String name, int defaultValue) {
            return PrefHelper.get(context, name, defaultValue);
        }
        @Override
        public long getPreferenceLong(String name, long defaultValue) {
            return PrefHelper.get(context, name, defaultValue);
        }
        @Override
        public String getPreferenceString(String name, String defaultValue) {
            return PrefHelper.get(context, name, defaultValue);
        }
        @Override
        public void setPreferenceBool(String name, boolean value) {
            PrefHelper.put(context, name, value);
        }
        @Override
        public void setPreferenceBoolForKey(String name, String index, boolean value) {
            PrefHelper.put(context, name, index, value);
        }
        @Override
        public void setPreferenceDouble(String name, double value) {
            PrefHelper.put(context, name, value);
        }
        @Override
        public void setPreferenceInt(String name, int value) {
            PrefHelper.put(context, name, value);
        }
        @Override
        public void setPreferenceLong(String name, long value) {
            PrefHelper.put(context, name, value);
        }
        @Override
        public void setPreferenceString(String name, String value) {
            PrefHelper.put(context, name, value);
        }
    }
}
