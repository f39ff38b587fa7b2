/*
 * Keeps a persisted list of favorite readers and uses it to order nearby readers, favorites first
 * and then by signal strength. Every list operation reads the whole list from SecurePrefs through
 * getFavoriteReaders, changes it in memory and writes it back as Gson JSON with
 * SecurePrefs.putString3. getInstance creates the single instance once, fetches the connection
 * controller and runs loadStoredFavorites. loadStoredFavorites copies entries from
 * OrigoSecuredDataStorage into SecurePrefs and then deletes the OrigoSecuredDataStorage entry. Log
 * messages, exception texts, storage keys and JSON field names are produced at run time by
 * decipherString and decodeKeyedString, which share the static key material set up in the static
 * initializer.
 */
package com.selbevia.origo.api.favoriteReader;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.protection.codec.DecodeState;
import com.protection.codec.BlockCipher;
import com.protection.codec.reflect.ReflectionCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoReader;
import com.selbevia.origo.api.favoriteReader.model.OrigoFavoriteReader;
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage;
import com.selbevia.origo.api.sds.internal.SecurePrefs;
import com.selbevia.origo.logger.OrigoLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * Holds no favorites in memory; the only state shared across calls is the static instance, the
 * static connection controller and the static decoding tables below.
 */
public class OrigoFavoriteReaderManager {
    private final Logger logger;
    /**
     * Static and assigned in getInstance, so getPrioritizedNearByReaders fetches it again on its
     * own when getInstance has not run.
     */
    private static OrigoReaderConnectionController connectionController;
    private final String primaryStorageKey;
    private final String secondaryStorageKey;
    private final String tertiaryStorageKey;
    private static OrigoFavoriteReaderManager instance;

    /**
     * Builds the three key strings and interns them. Each length argument is a constant plus a
     * sign or shift term from a platform call. For example, complexToFloat(0) is 0.0, so the sign
     * expression yields 0 and the length passed is 17.
     */
    public OrigoFavoriteReaderManager() {
        this.logger = OrigoLogger.getLoggerFactory().getLogger("");
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] primaryOutput = new Object[1];
        decipherString(new int[]{}, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 17, primaryOutput);
        this.primaryStorageKey = ((String) primaryOutput[0]).intern();
        Object[] secondaryOutput = new Object[1];
        decipherString(new int[]{}, 47 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), secondaryOutput);
        this.secondaryStorageKey = ((String) secondaryOutput[0]).intern();
        float minVolume = AudioTrack.getMinVolume();
        Object[] tertiaryOutput = new Object[1];
        decipherString(new int[]{}, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 47, tertiaryOutput);
        this.tertiaryStorageKey = ((String) tertiaryOutput[0]).intern();
    }

    /**
     * Lazily creates the instance on the first call only. The instance is assigned before
     * loadStoredFavorites runs on it, and later calls return the same object without loading
     * again.
     */
    public static OrigoFavoriteReaderManager getInstance() {
        if (instance == null) {
            instance = new OrigoFavoriteReaderManager();
            connectionController = OrigoMobileKeysApi.getInstance().getOrigiReaderConnectionController();
            instance.loadStoredFavorites();
        }
        return instance;
    }

    /**
     * Appends a reader to the stored list and persists the whole list. It throws
     * IllegalArgumentException for an empty address and IllegalStateException for an address that
     * is already stored.
     */
    public void addFavoriteReader(OrigoFavoriteReader reader) {
        Object[] messageOutput = new Object[1];
        decipherString(new int[]{}, 20 - View.MeasureSpec.getMode(0), messageOutput);
        logger.debug(((String) messageOutput[0]).intern(), reader.readerAddress);

        // isEligibleToAddToFavoriteList returns the negation of readerAddress.isEmpty(), so this
        // condition holds exactly when the address is empty.
        if (!isEligibleToAddToFavoriteList(reader) && reader.readerAddress.isEmpty()) {
            Object[] errorOutput = new Object[1];
            decipherString(new int[]{}, 64 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), errorOutput);
            throw new IllegalArgumentException(((String) errorOutput[0]).intern());
        }

        List<OrigoFavoriteReader> favoriteReaders = getFavoriteReaders();

        // The match uses equalsIgnoreCase, so an address differing from a stored one only in
        // letter case is still treated as a duplicate.
        if (!favoriteReaders.isEmpty() && isReaderInFavoriteList(favoriteReaders, reader.readerAddress)) {
            Object[] errorOutput = new Object[1];
            decipherString(new int[]{}, 41 - (ViewConfiguration.getKeyRepeatDelay() >> 16), errorOutput);
            throw new IllegalStateException(((String) errorOutput[0]).intern());
        }

        favoriteReaders.add(reader);

        // The full list, including the new reader, is serialized again and replaces the stored
        // value; nothing is appended in place.
        String jsonString = new Gson().toJson(favoriteReaders);

        Object[] keyOutput = new Object[1];
        decipherString(new int[]{}, 17 - (ViewConfiguration.getLongPressTimeout() >> 16), keyOutput);
        SecurePrefs.putString3(((String) keyOutput[0]).intern(), jsonString);
    }

    /**
     * Returns true for any non-empty address. Apart from the debug log it checks nothing else
     * about the reader.
     */
    public boolean isEligibleToAddToFavoriteList(OrigoFavoriteReader reader) {
        Object[] messageOutput = new Object[1];
        decodeKeyedString("", 15760 - (byte) KeyEvent.getModifierMetaStateMask(), messageOutput);
        logger.debug(((String) messageOutput[0]).intern(), reader.readerAddress);

        if (!reader.readerAddress.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Removal goes through List.remove, which matches on OrigoFavoriteReader.equals rather than on
     * the address. The list is rewritten only when an element was actually removed.
     */
    public void removeFavoriteReader(OrigoFavoriteReader reader) {
        Object[] messageOutput = new Object[1];
        decipherString(new int[]{}, (android.os.Process.myTid() >> 22) + 23, messageOutput);
        logger.debug(((String) messageOutput[0]).intern(), reader.readerAddress);

        List<OrigoFavoriteReader> favoriteReaders = getFavoriteReaders();

        // An empty list and a reader that is not present both fall through to the
        // IllegalStateException below.
        if (!favoriteReaders.isEmpty() && favoriteReaders.remove(reader)) {
            Object[] removedOutput = new Object[1];
            decipherString(new int[]{}, 31 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), removedOutput);
            logger.debug(((String) removedOutput[0]).intern());

            String jsonString = new Gson().toJson(favoriteReaders);

            Object[] keyOutput = new Object[1];
            decipherString(new int[]{}, 17 - (ViewConfiguration.getScrollDefaultDelay() >> 16), keyOutput);
            SecurePrefs.putString3(((String) keyOutput[0]).intern(), jsonString);

            return;
        }

        Object[] errorOutput = new Object[1];
        decipherString(new int[]{}, Gravity.getAbsoluteGravity(0, 0) + 47, errorOutput);
        throw new IllegalStateException(((String) errorOutput[0]).intern());
    }

    /**
     * Deletes the stored entry as a whole instead of writing an empty list, so the next
     * getFavoriteReaders call reads the default value passed to getString3.
     */
    public void removeAllFavoriteReaders() {
        Object[] keyOutput = new Object[1];
        decipherString(new int[]{}, 17 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), keyOutput);
        SecurePrefs.remove2(((String) keyOutput[0]).intern());
    }

    /**
     * Each call parses a new list from the stored JSON string. Changes made to the returned list
     * are kept only if a caller writes the list back, as add, remove and update do.
     */
    public List<OrigoFavoriteReader> getFavoriteReaders() {
        Object[] keyOutput = new Object[1];
        decipherString(new int[]{}, 17 - TextUtils.indexOf("", "", 0, 0), keyOutput);
        Object[] defaultOutput = new Object[1];
        decodeKeyedString("", Color.alpha(0) + 54751, defaultOutput);
        String jsonString = SecurePrefs.getString3(((String) keyOutput[0]).intern(), ((String) defaultOutput[0]).intern());

        // The anonymous TypeToken subclass keeps the generic type List<OrigoFavoriteReader>, so
        // Gson builds OrigoFavoriteReader elements instead of generic maps.
        return new Gson().fromJson(jsonString, new TypeToken<List<OrigoFavoriteReader>>() {
        }.getType());
    }

    /**
     * Fetches the current reader list from the connection controller and sorts that same list
     * object in place before returning it.
     */
    public List<OrigoReader> getPrioritizedNearByReaders() {
        if (connectionController == null) {
            connectionController = OrigoMobileKeysApi.getInstance().getOrigiReaderConnectionController();
        }

        // requireNonNull fails with NullPointerException here if the controller is still null
        // after the lookup above.
        List<OrigoReader> readerList = Objects.requireNonNull(connectionController).listReaders();

        sortReaders(readerList);

        return readerList;
    }

    /**
     * Linear scan with case-insensitive comparison; it returns false for an empty list.
     */
    public boolean isReaderInFavoriteList(List<OrigoFavoriteReader> list, String address) {
        for (OrigoFavoriteReader reader : list) {
            if (reader.readerAddress.equalsIgnoreCase(address)) return true;
        }

        return false;
    }

    /**
     * Collections.sort is stable, so readers that compare equal keep the order in which
     * listReaders returned them.
     */
    private static void sortReaders(final List<OrigoReader> readerList) {
        Collections.sort(readerList, ReaderComparator.comparator);
    }

    /**
     * Orders favorites before non-favorites; within the same group the higher RSSI comes first.
     */
    static int compareReaders(OrigoReader reader1, OrigoReader reader2) {
        if (reader1.isFavorite && !reader2.isFavorite)
            return -1; // reader1 is a favorite, so comes first
        if (!reader1.isFavorite && reader2.isFavorite) return 1;

        // The arguments are swapped to get descending order. For example, with reader1 at -50 and
        // reader2 at -70, Integer.compare(-70, -50) is -1, so the stronger reader1 sorts first.
        return Integer.compare(reader2.rssi(), reader1.rssi());
    }

    /**
     * Replaces a stored entry in place, keeping its position in the list. It throws
     * IllegalStateException if the list is empty or the reader is not found.
     */
    public void updateFavoriteReader(OrigoFavoriteReader reader) {
        Object[] messageOutput = new Object[1];
        decipherString(new int[]{}, 23 - Gravity.getAbsoluteGravity(0, 0), messageOutput);
        logger.debug(((String) messageOutput[0]).intern(), reader.readerAddress);

        int i;
        List<OrigoFavoriteReader> favoriteReaders = getFavoriteReaders();

        if (favoriteReaders.isEmpty()) {
            Object[] errorOutput = new Object[1];
            decipherString(new int[]{}, 47 - (android.os.Process.myTid() >> 22), errorOutput);
            throw new IllegalStateException(((String) errorOutput[0]).intern());
        }

        // indexOf matches with OrigoFavoriteReader.equals, the same matching rule that
        // removeFavoriteReader uses.
        i = favoriteReaders.indexOf(reader);
        Object[] indexOutput = new Object[1];
        decipherString(new int[]{}, 28 - TextUtils.indexOf("", '0', 0), indexOutput);
        logger.debug(((String) indexOutput[0]).intern(), Integer.valueOf(i));
        // set keeps the list size and order, so only the matched element changes before the list
        // is written back.
        if (i != -1) {
            favoriteReaders.set(i, reader);

            String jsonString = new Gson().toJson(favoriteReaders);

            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            Object[] keyOutput = new Object[1];
            decipherString(new int[]{}, 18 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1), keyOutput);
            SecurePrefs.putString3(((String) keyOutput[0]).intern(), jsonString);
            return;
        }

        Object[] errorOutput = new Object[1];
        decipherString(new int[]{}, 47 - Color.red(0), errorOutput);
        throw new IllegalStateException(((String) errorOutput[0]).intern());
    }

    /**
     * Reads a JSON array from OrigoSecuredDataStorage and rebuilds each element as an
     * OrigoFavoriteReader from four fields. The field names read depend on whether the first
     * element has a certain field. The result is written to SecurePrefs, and the
     * OrigoSecuredDataStorage entry is then deleted.
     */
    private void loadStoredFavorites() {
        Object[] storedKeyOutput = new Object[1];
        decipherString(new int[]{}, 17 - Color.red(0), storedKeyOutput);
        Object[] defaultOutput = new Object[1];
        decodeKeyedString("", View.MeasureSpec.getSize(0) + 54751, defaultOutput);
        String jsonString = OrigoSecuredDataStorage.getString(((String) storedKeyOutput[0]).intern(), ((String) defaultOutput[0]).intern());

        try {
            // Invalid JSON throws JSONException here and skips the copy entirely, but the removal
            // after the catch block still runs.
            JSONArray jsonArray = new JSONArray(jsonString);
            Object[] emptyOutput = new Object[1];
            decodeKeyedString("", 54751 - ExpandableListView.getPackedPositionType(0L), emptyOutput);
            // The copy runs only when the stored text differs from the decoded comparison string
            // and the array has at least one element; otherwise nothing is written to SecurePrefs.
            if (!Objects.equals(jsonString, ((String) emptyOutput[0]).intern()) && jsonArray.length() > 0) {

                Object[] markerOutput = new Object[1];
                decipherString(new int[]{-1142396651, 955379688}, (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1, markerOutput);
                // Only element 0 decides which set of field names is used for every element; an
                // absent field and an empty value both count as empty here.
                if (jsonArray.getJSONObject(0).optString(((String) markerOutput[0]).intern(), "").isEmpty()) {
                    List<OrigoFavoriteReader> tertaryPrioritizedList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object[] addressKey = new Object[1];
                        decipherString(new int[]{}, (android.os.Process.myTid() >> 22) + 7, addressKey);
                        String address = jsonArray.getJSONObject(i).optString(((String) addressKey[0]).intern(), "");
                        // Processing stops at the first element without an address. Later elements
                        // are dropped even if they have one, and the elements before it are still
                        // written.
                        if (address.isEmpty()) {
                            break;
                        }

                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        Object[] nameKey = new Object[1];
                        decodeKeyedString("", 43038 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1), nameKey);
                        String name = jsonArray.getJSONObject(i).optString(((String) nameKey[0]).intern(), "");
                        Object[] productNameKey = new Object[1];
                        decodeKeyedString("", 14479 - Color.red(0), productNameKey);
                        String productName = jsonArray.getJSONObject(i).optString(((String) productNameKey[0]).intern(), "");
                        Object[] blockCountKey = new Object[1];
                        decipherString(new int[]{}, 8 - (ViewConfiguration.getTouchSlop() >> 8), blockCountKey);
                        // optLong returns 0 when the field is missing or not numeric, so the
                        // reader is still built.
                        long blockCount = jsonArray.getJSONObject(i).optLong(((String) blockCountKey[0]).intern());

                        OrigoFavoriteReader favoriteReader = new OrigoFavoriteReader(name, address, productName, blockCount);

                        tertaryPrioritizedList.add(favoriteReader);
                    }

                    // Whatever has been collected, even an empty list, replaces the SecurePrefs
                    // value.
                    String jsonString2 = new Gson().toJson(tertaryPrioritizedList);

                    Object[] keyOutput = new Object[1];
                    decipherString(new int[]{}, android.os.Process.getGidForName("") + 18, keyOutput);
                    SecurePrefs.putString3(((String) keyOutput[0]).intern(), jsonString2);
                } else {
                    // Builds readers the same way as the branch above, but reads different field
                    // names, and also stops at the first empty address.
                    List<OrigoFavoriteReader> secondaryFavoritesReaderList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Object[] addressKey = new Object[1];
                        decipherString(new int[]{1974926231, 1630755806}, uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1, addressKey);
                        String address = jsonArray.getJSONObject(i).optString(((String) addressKey[0]).intern(), "");
                        if (address.isEmpty()) {
                            break;
                        }

                        Object[] nameKey = new Object[1];
                        decipherString(new int[]{-1142396651, 955379688}, (ViewConfiguration.getWindowTouchSlop() >> 8) + 1, nameKey);
                        String name = jsonArray.getJSONObject(i).optString(((String) nameKey[0]).intern(), "");
                        Object[] productNameKey = new Object[1];
                        decodeKeyedString("", 17976 - TextUtils.indexOf("", '0', 0), productNameKey);
                        String productName = jsonArray.getJSONObject(i).optString(((String) productNameKey[0]).intern(), "");
                        Object[] blockCountKey = new Object[1];
                        decipherString(new int[]{-397560044, 644081474}, -16777215 - Color.rgb(0, 0, 0), blockCountKey);
                        long blockCount = jsonArray.getJSONObject(i).optLong(((String) blockCountKey[0]).intern());

                        OrigoFavoriteReader favoriteReader = new OrigoFavoriteReader(name, address, productName, blockCount);

                        secondaryFavoritesReaderList.add(favoriteReader);
                    }

                    String jsonString2 = new Gson().toJson(secondaryFavoritesReaderList);

                    Object[] keyOutput = new Object[1];
                    decipherString(new int[]{}, MotionEvent.axisFromString("") + 18, keyOutput);
                    SecurePrefs.putString3(((String) keyOutput[0]).intern(), jsonString2);
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged and not rethrown, so getInstance still completes.
            Object[] errorOutput = new Object[1];
            decodeKeyedString("", ExpandableListView.getPackedPositionGroup(0L) + 32789, errorOutput);
            logger.error(((String) errorOutput[0]).intern(), e);
        }

        // Runs whether the copy ran, was skipped or failed, so the OrigoSecuredDataStorage entry
        // is removed after the first load in every case.
        Object[] removeKeyOutput = new Object[1];
        decipherString(new int[]{}, 17 - (ViewConfiguration.getScrollDefaultDelay() >> 16), removeKeyOutput);
        OrigoSecuredDataStorage.removeData(((String) removeKeyOutput[0]).intern());
    }

    /**
     * Delegates to compareReaders with the same arguments and returns its result unchanged.
     */
    static int compareForSorting(OrigoReader reader1, OrigoReader reader2) {
        return compareReaders(reader1, reader2);
    }

    /**
     * Called from the static initializer; it replaces the null scrambleBytes and zero seedByte set
     * just before it.
     */
    static void initScrambleBytes() {
        scrambleBytes = new byte[]{};
        seedByte = 170;
    }

    /**
     * Builds a byte buffer of methodSalt * 3 + 1 bytes. The first byte is seed + 65, and each
     * later byte adds the next scrambleBytes entry, starting at offset 4 - methodIndexSalt * 4.
     * The result is the lookup name for getMethod in decipherString.
     */
    private static void buildLookupName(int seed, short methodSalt, short methodIndexSalt, Object[] output) {
        int remaining;
        byte[] selectedScrambleBytes;
        byte[] buffer;
        remaining = seed + 65;
        int offset = 4 - (methodIndexSalt * 4);
        selectedScrambleBytes = scrambleBytes;
        buffer = new byte[(methodSalt * 3) + 1];
        int last = buffer.length - 1;
        int index = 0;
        // With a null table the start value and offset are shifted. Only a buffer of one byte
        // avoids reading the table, because the loop stops at the last index before any lookup.
        if (selectedScrambleBytes == null) {
            remaining += last;
            offset++;
        }
        // With methodSalt 0, as in every call shown, last is 0, so the single byte is stored and
        // the loop ends at once.
        while (true) {
            buffer[index] = (byte) remaining;
            if (index == last) {
                break;
            }
            index++;
            remaining += selectedScrambleBytes[offset];
            offset++;
        }
        // This String constructor takes a high byte, here 0, so each byte becomes one char in the
        // range 0 to 255.
        output[0] = new String(buffer, 0);
    }

    /**
     * Turns an int array into a string: it derives a per-call key schedule from keyArray, runs a
     * Feistel network over pairs of ints, writes four chars per pair and returns the first length
     * chars. Any Throwable raised inside, checked ones included, leaves the method unchanged
     * through sneakyThrow.
     */
    private static void decipherString(int[] encrypted, int length, Object[] output) {
        try {
            BlockCipher blockCipher = new BlockCipher();
            char[] chars = new char[4];
            char[] chars2 = new char[(encrypted.length * 2)];
            // keyArray is static and read but never written here, so every call starts from the
            // same key material.
            int[] keys = keyArray;
            if (keys != null) {
                int keyCount = keys.length;
                int[] transformedKeys = new int[keyCount];
                for (int i = 0; i < keyCount; i++) {
                    int key = keys[i];
                    int value;
                    try {
                        Object[] args = {key};
                        Object method = ReflectionCache.methods.get(-912037765);
                        // The method is resolved once and cached under a fixed id in
                        // ReflectionCache.methods; later calls and loop passes reuse it without
                        // looking it up again.
                        if (method == null) {
                            Class resolvedClass = (Class) ReflectionCache.resolveClass(1199 - Color.blue(0),
                                    (char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                    68 - AndroidCharacter.getMirror('0'));
                            byte first = (byte) 1;
                            byte second = (byte) (first - 1);
                            Object[] nameOutput = new Object[1];
                            buildLookupName(first, second, (byte) second, nameOutput);
                            method = resolvedClass.getMethod((String) nameOutput[0], int.class);
                            ReflectionCache.methods.put(-912037765, method);
                        }
                        value = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // An exception raised inside the invoked method arrives wrapped.
                        // Rethrowing its cause makes the caller see the original exception instead
                        // of the reflection wrapper.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    transformedKeys[i] = value;
                }
                keys = transformedKeys;
            }

            // Both passes map keyArray through the same cached method. Only the second result,
            // copied into extraLongsF, is used in the rounds below.
            int keyCount = keys.length;
            int[] extraLongsF = new int[keyCount];
            int[] sourceKeys = keyArray;
            if (sourceKeys != null) {
                int sourceCount = sourceKeys.length;
                int[] transformedKeys = new int[sourceCount];
                for (int i = 0; i < sourceCount; i++) {
                    int key = sourceKeys[i];
                    int value;
                    try {
                        Object[] args = {key};
                        Object method = ReflectionCache.methods.get(-912037765);
                        if (method == null) {
                            int classId = (KeyEvent.getMaxKeyCode() >> 16) + 1199;
                            char classKey = (char) (-1 - TextUtils.lastIndexOf("", '0'));
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            Class resolvedClass = (Class) ReflectionCache.resolveClass(classId, classKey,
                                    (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 19);
                            byte first = (byte) 1;
                            byte second = (byte) (first - 1);
                            Object[] nameOutput = new Object[1];
                            buildLookupName(first, second, (byte) second, nameOutput);
                            method = resolvedClass.getMethod((String) nameOutput[0], int.class);
                            ReflectionCache.methods.put(-912037765, method);
                        }
                        value = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    transformedKeys[i] = value;
                }
                sourceKeys = transformedKeys;
            }
            // The copy gives each call its own schedule, so updateKeys can change extraLongsF
            // without touching keyArray.
            System.arraycopy(sourceKeys, 0, extraLongsF, 0, keyCount);

            // the block index is advanced by the reflective step at the end of each pass
            blockCipher.index = 0;
            // Each pass uses encrypted[index] and encrypted[index + 1], so the input is read as
            // pairs of ints.
            while (blockCipher.index < encrypted.length) {
                chars[0] = (char) (encrypted[blockCipher.index] >> 16);
                chars[1] = (char) (encrypted[blockCipher.index]);
                chars[2] = (char) (encrypted[blockCipher.index + 1] >> 16);
                chars[3] = (char) (encrypted[blockCipher.index + 1]);
                // Each int is split into a high and a low 16-bit char and then joined again, so
                // left and right hold the two input ints.
                blockCipher.left = ((chars[0] << 16) + chars[1]);
                blockCipher.right = ((chars[2] << 16) + chars[3]);
                BlockCipher.updateKeys(extraLongsF);
                // Sixteen rounds use schedule entries 0 to 15; together with entries 16 and 17
                // below, extraLongsF must hold at least 18 entries.
                for (int j = 0; j < 16; j++) {
                    blockCipher.left ^= extraLongsF[j];
                    int blockCipherF = BlockCipher.roundFunction(blockCipher.left);
                    int int_;
                    try {
                        Object[] arrayOfObject = new Object[4];
                        arrayOfObject[3] = blockCipher;
                        arrayOfObject[2] = blockCipher;
                        arrayOfObject[1] = blockCipherF;
                        arrayOfObject[0] = blockCipher;
                        Object method = ReflectionCache.methods.get(-290645099);
                        if (method == null) {
                            method = ((Class) ReflectionCache.resolveClass((byte) KeyEvent.getModifierMetaStateMask() + 1272,
                                    (char) (TextUtils.lastIndexOf("", '0') + 52674),
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 18))
                                    .getMethod("", Object.class, int.class, Object.class, Object.class);
                            ReflectionCache.methods.put(-290645099, method);
                        }
                        int_ = (Integer) ((Method) method).invoke(null, arrayOfObject);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Standard Feistel step: the old right half becomes left, and the reflective
                    // result computed from the round function output becomes the new right.
                    blockCipher.left = blockCipher.right;
                    blockCipher.right = int_;
                }
                {
                    // Undoes the swap made by the last round before the final key mixing, as a
                    // Feistel network requires.
                    int int_0 = blockCipher.left;
                    blockCipher.left = blockCipher.right;
                    blockCipher.right = int_0;
                }
                // Schedule entries 16 and 17 are mixed into the halves after all rounds, right
                // with 16 and left with 17.
                blockCipher.right ^= extraLongsF[16];
                blockCipher.left ^= extraLongsF[17];
                int tempA = blockCipher.left;
                int tempB = blockCipher.right;
                chars[0] = (char) (blockCipher.left >>> 16);
                chars[1] = (char) (blockCipher.left);
                chars[2] = (char) (blockCipher.right >>> 16);
                chars[3] = (char) (blockCipher.right);
                BlockCipher.updateKeys(extraLongsF);
                // Block n fills chars2 from position 2n; with the index stepping by two per pair,
                // consecutive blocks write adjacent chars.
                chars2[blockCipher.index * 2] = chars[0];
                chars2[(blockCipher.index * 2) + 1] = chars[1];
                chars2[(blockCipher.index * 2) + 2] = chars[2];
                chars2[(blockCipher.index * 2) + 3] = chars[3];
                try {
                    Object[] arrayOfObject4 = new Object[2];
                    arrayOfObject4[1] = blockCipher;
                    arrayOfObject4[0] = blockCipher;
                    Object method = ReflectionCache.methods.get(-1411366379);
                    if (method == null) {
                        Class resolvedClass = (Class) ReflectionCache.resolveClass(ExpandableListView.getPackedPositionGroup(0L) + 848,
                                (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 63478),
                                (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 18);
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] nameOutput = new Object[1];
                        buildLookupName(first, second, (byte) second, nameOutput);
                        method = resolvedClass.getMethod((String) nameOutput[0], Object.class, Object.class);
                        ReflectionCache.methods.put(-1411366379, method);
                    }
                    ((Method) method).invoke(null, arrayOfObject4);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // The caller's length picks how many decoded chars form the result, so padding chars
            // after it are dropped.
            output[0] = new String(chars2, 0, length);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes a string char by char. Each char goes through a cached reflective step that also
     * reads and updates decodeState, which is seeded with keyCode. The resulting long is XORed
     * with hashSeed and a constant, and its low 16 bits become the output char.
     */
    private static void decodeKeyedString(String inputString, int keyCode, Object[] outputArray) {
        try {
            char[] charArray;
            if (inputString != null) {
                charArray = inputString.toCharArray();
            } else {
                charArray = (char[]) (Object) inputString;
            }
            DecodeState decodeState = new DecodeState();
            decodeState.key = keyCode;
            int length = charArray.length;
            long[] processedLongs = new long[length];
            decodeState.index = 0;
            // The reflective advance call moves decodeState.index forward; this loop has no
            // increment of its own.
            while (decodeState.index < charArray.length) {
                int i = decodeState.index;
                char letter = charArray[decodeState.index];
                long tempLong;
                try {
                    Object[] arrayOfObject = new Object[3];
                    arrayOfObject[2] = decodeState;
                    arrayOfObject[1] = decodeState;
                    arrayOfObject[0] = (int) letter;
                    Object method = ReflectionCache.methods.get(1052715703);
                    if (method == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        method = ((Class) ReflectionCache.resolveClass(1354 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                (char) View.MeasureSpec.getMode(0), TextUtils.getTrimmedLength("") + 17))
                                .getMethod("", int.class, Object.class, Object.class);
                        ReflectionCache.methods.put(1052715703, method);
                    }
                    tempLong = (Long) ((Method) method).invoke(null, arrayOfObject);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // hashSeed ^ 0xd8da1f8c46d3caa8L is the same for every char, so each output char
                // depends only on the reflective result and the key state.
                processedLongs[i] = tempLong ^ (hashSeed ^ 0xd8da1f8c46d3caa8L);
                try {
                    Object[] arrayOfObject3 = new Object[2];
                    arrayOfObject3[1] = decodeState;
                    arrayOfObject3[0] = decodeState;
                    Object method = ReflectionCache.methods.get(-969532677);
                    if (method == null) {
                        method = ((Class) ReflectionCache.resolveClass(-16777166 - Color.rgb(0, 0, 0),
                                (char) (35926 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                                16 - (ViewConfiguration.getPressedStateDuration() >> 16)))
                                .getMethod("", Object.class, Object.class);
                        ReflectionCache.methods.put(-969532677, method);
                    }
                    ((Method) method).invoke(null, arrayOfObject3);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Second pass: it resets the index and converts the stored longs to chars, advancing
            // through the same cached method as the first pass.
            char[] arrayOfChar = new char[length];
            decodeState.index = 0;
            while (decodeState.index < charArray.length) {
                // The cast to char keeps only the low 16 bits of each processed value.
                arrayOfChar[decodeState.index] = (char) (int) processedLongs[decodeState.index];
                try {
                    Object[] arrayOfObject3 = new Object[2];
                    arrayOfObject3[1] = decodeState;
                    arrayOfObject3[0] = decodeState;
                    Object method = ReflectionCache.methods.get(-969532677);
                    if (method == null) {
                        int classId = TextUtils.indexOf("", "", 0) + 50;
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        method = ((Class) ReflectionCache.resolveClass(classId,
                                (char) ((convertQuartSecToDecDegrees > 0.0 ? 1
                                        : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 35926),
                                16 - View.MeasureSpec.getMode(0))).getMethod("", Object.class, Object.class);
                        ReflectionCache.methods.put(-969532677, method);
                    }
                    ((Method) method).invoke(null, arrayOfObject3);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            outputArray[0] = new String(arrayOfChar);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so any Throwable, checked ones included, is
     * thrown without being wrapped. The RuntimeException return type lets callers write throw
     * sneakyThrow(...) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Static assignments run in order, so initScrambleBytes replaces the null and zero values
        // set just before it.
        scrambleBytes = null;
        seedByte = 0;
        initScrambleBytes();
        stateA = 0;
        stateB = 1;
        counterI = 0;
        counterG = 1;
        keyArray = new int[]{};
        // Used only in decodeKeyedString, where it is XORed with a fixed constant for each char.
        hashSeed = 1227400516782865722L;
    }

    private static int[] keyArray;
    private static long hashSeed;
    private static byte[] scrambleBytes;
    private static int seedByte;
    private static int stateA;
    private static int stateB;
    static int counterI;
    static int counterG;

}
