package com.selbevia.origo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.selbevia.origo.api.ApiSession;
import com.selbevia.origo.api.OrigoApplicationProperty;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.sds.internal.SecurePrefs;
import com.selbevia.origo.encoding.ByteDecoder;
import com.selbevia.origo.ip.OrigoLocationHandle;
import com.selbevia.origo.ip.internal.RevokeListener;
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;
import com.selbevia.origo.wallet.listener.OrigoWalletCardStatusListener;
import com.selbevia.origo.wallet.listener.OrigoWalletSetupCallback;
import com.selbevia.origo.wallet.provider.OrigoWalletDataProvider;
import com.runtime.support.CounterHolder;
import com.runtime.support.loader.ResourceLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;

/**
 * Serves as the Origo mobile keys entry point, receives session callbacks from ApiSession and
 * revoke notices through RevokeListener, and passes wallet calls on to the wallet data provider.
 */
public class OrigoMobileKeysImpl implements OrigoMobileKeys, ApiSession.ApiCallbacks, RevokeListener {
    private static long decodeSeed;
    private static char[] encodedChars;
    private static int decoderState;
    private static int decoderStep;
    static int counter;
    static int counterMirror;
    private OrigoEndpointInfo endpointInfo;
    final Logger logger;
    /**
     * Held weakly so that a stored setup callback does not keep the caller's object alive after
     * the caller drops it.
     */
    private WeakReference<OrigoWalletSetupCallback> walletSetupCallbackRef;
    private final List<OrigoWalletCardStatusListener> cardStatusListeners;
    private OrigoLocationHandle locationHandle;
    private final Context context;
    private final MobileKeys mobileKeys;
    private final ApiSession api;
    private final OrigoHelper helper;
    private final OrigoWalletDataProvider walletDataProvider;

    @Override
    public ArrayList<OrigoProvisionResponse> listActiveGoogleWalletCards() {
        int step = counter + 105;
        // The mirror is kept as the step modulo 128, so it stays in 0..127 while the step is not
        // negative.
        counterMirror = step % 128;
        if ((step % 2 == 0 ? 25 : 33) != 25) {
            // Card statuses are refreshed for every registered listener before the stored
            // provision responses are read back.
            walletDataProvider.refreshCardStatuses(cardStatusListeners);
            return OrigoWalletDataProvider.getProvisionResponses();
        }
        walletDataProvider.refreshCardStatuses(cardStatusListeners);
        OrigoWalletDataProvider.getProvisionResponses();
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public void viewInGoogleWallet(String serialNumber) {
        int step = counter + 71;
        counterMirror = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            // The serial number is passed to the provider unchanged, with no empty or null check
            // here.
            walletDataProvider.openCardScreen(serialNumber);
        } else {
            walletDataProvider.openCardScreen(serialNumber);
            try {
                int trap = 11 / 0;
            } catch (Throwable error) {
                throw error;
            }
        }
    }

    @Override
    public void setupGoogleWallet(OrigoWalletSetupCallback walletSetupCallback) {
        // The callback is stored before provisioning continues, so a result that arrives during
        // continueProvisioning can already find it.
        walletSetupCallbackRef = new WeakReference<>(walletSetupCallback);
        walletDataProvider.continueProvisioning();
        int step = counter + 103;
        counterMirror = step % 128;
        int parity = step % 2;
    }

    // Returns 8 for an empty value or one holding the decoded marker; otherwise the high nibble of
    // the first decoded byte.
    private static int resolveTypeCode(String jsonString) {
        // An empty or null value skips all decoding and falls through to the default of 8 at the
        // end.
        if ((!TextUtils.isEmpty(jsonString) ? 0 : 1) != 1) {
            int step = counter + 95;
            counterMirror = step % 128;
            if ((step % 2 == 0 ? 1 : 0) != 0) {
                char key = (char) (ViewConfiguration.getMinimumFlingVelocity() / 123);
                int offset = 29713 >>> View.resolveSizeAndState(1, 0, 1);
                int length = 1 / TextUtils.indexOf("", "");
                Object[] result = new Object[1];
                decodeString(key, offset, length, result);
                // Finding the decoded marker anywhere in the value ends the lookup early with the
                // same default of 8.
                if (jsonString.contains(((String) result[0]).intern())) {
                    return 8;
                }
            } else {
                char key = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                int offset = 1553 - View.resolveSizeAndState(0, 0, 0);
                int length = 18 - TextUtils.indexOf("", "");
                Object[] result = new Object[1];
                decodeString(key, offset, length, result);
                if (jsonString.contains(((String) result[0]).intern())) {
                    return 8;
                }
            }
            int next = counterMirror + 95;
            counter = next % 128;
            int parity = next % 2;
            char key = (char) (ExpandableListView.getPackedPositionType(0L) + 3893);
            int offset = (android.os.Process.myPid() >> 22) + 1571;
            int length = 1 - KeyEvent.normalizeMetaState(0);
            Object[] result = new Object[1];
            decodeString(key, offset, length, result);
            // The decoded marker is removed before byte decoding, and only the first byte is used.
            // Masking with 0xf0 and shifting right by 4 keeps its high nibble, so the result is
            // always between 0 and 15. For example, a first byte of 0x5A gives 5. A value that
            // decodes to no bytes would fail at index 0.
            return (ByteDecoder.decode(jsonString.replace(((String) result[0]).intern(), ""))[0] & 0xf0) >> 4;
        }
        return 8;
    }

    private static void storeSdsSetting(int value) {
        int step = counter + 47;
        counterMirror = step % 128;
        int parity = step % 2;
        char key = (char) (KeyEvent.getDeadChar(0, 0) + 56717);
        int offset = 1572 - (ViewConfiguration.getTapTimeout() >> 16);
        int length = 15 - TextUtils.indexOf("", '0', 0, 0);
        Object[] result = new Object[1];
        decodeString(key, offset, length, result);
        // Values below 8 are raised to 8 before storing. Storing 3 saves 8, and storing 12 saves
        // 12.
        SecurePrefs.putInt3(((String) result[0]).intern(), Math.max(value, 8));
        int next = counter + 55;
        counterMirror = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 0) {
            try {
                int trap = 90 / 0;
                return;
            } catch (Throwable error) {
                throw error;
            }
        }
    }

    /**
     * Reads the value written by storeSdsSetting under the same decoded key.
     */
    private static int loadSdsSetting() {
        int step = counter + 17;
        counterMirror = step % 128;
        int parity = step % 2;
        char key = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 56718);
        int offset = 1572 - (ViewConfiguration.getPressedStateDuration() >> 16);
        int length = 15 - TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] result = new Object[1];
        decodeString(key, offset, length, result);
        // Returns -1 when nothing has been stored. Callers can tell this apart from any stored
        // value, because storeSdsSetting never writes less than 8.
        int stored = SecurePrefs.getInt3(((String) result[0]).intern(), -1);
        int next = counter + 23;
        counterMirror = next % 128;
        int nextParity = next % 2;
        return stored;
    }

    @Override
    public void onRevoke() {
        int current = OrigoMobileKeysImpl.counter;
        int step = current + 73;
        counterMirror = step % 128;
        int marker = step % 2 == 0 ? 64 : 28;
        int zero = 0;
        // The location handle is dropped on revoke, so later use has to obtain a new one.
        locationHandle = null;
        if (marker != 28) {
            try {
                int trap = 7 / 0;
            } catch (Throwable error) {
                throw error;
            }
        }
        current += 85;
        counterMirror = current % 128;
        if ((current % 2 == 0 ? 1 : zero) != 1) {
            return;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    // Decodes length characters of the encoded table, starting at offset, into out[0].
    private static void decodeString(char key, int offset, int length, Object[] out) {
        try {
            CounterHolder state = new CounterHolder();
            long[] values = new long[length];
            state.index = 0;
            while (true) {
                if ((state.index < length ? 0 : 1) != 0) {
                    char[] chars = new char[length];
                    state.index = 0;
                    while (true) {
                        if ((state.index < length ? 0 : 1) != 0) {
                            out[0] = new String(chars);
                            return;
                        }
                        int step = decoderStep + 39;
                        decoderState = step % 128;
                        if (step % 2 != 0) {
                            // The cast keeps only the low 16 bits of the decoded long.
                            chars[state.index] = (char) (int) values[state.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // Reflective lookups are cached by integer id, so the class load
                                // and the method name decode run only on the first call for each
                                // id.
                                Object method = ResourceLoader.methodCache.get(-1536256189);
                                if (method == null) {
                                    int classId = 1139 - TextUtils.getTrimmedLength("");
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class loaded = (Class) ResourceLoader.loadClass(classId,
                                            (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)
                                            + 30529), 20 - TextUtils.getOffsetAfter("", 0));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 1);
                                    Object[] nameOut = new Object[1];
                                    decodeMethodName(first, second, (byte) (second - 1), nameOut);
                                    method = loaded.getMethod((String) nameOut[0], Object.class, Object.class);
                                    ResourceLoader.methodCache.put(-1536256189, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                // Method.invoke wraps errors thrown by the target in
                                // InvocationTargetException. Throwing the cause instead passes the
                                // target's own exception on to the caller.
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            try {
                                int trap = 99 / 0;
                                continue;
                            } catch (Throwable error) {
                                throw error;
                            }
                        }
                        chars[state.index] = (char) (int) values[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ResourceLoader.methodCache.get(-1536256189);
                            if (method == null) {
                                Class loaded = (Class) ResourceLoader.loadClass(1139 - View.combineMeasuredStates(0, 0),
                                        (char) (30530 - View.MeasureSpec.makeMeasureSpec(0, 0)),
                                        20 - TextUtils.getOffsetAfter("", 0));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Object[] nameOut = new Object[1];
                                decodeMethodName(first, second, (byte) (second - 1), nameOut);
                                method = loaded.getMethod((String) nameOut[0], Object.class, Object.class);
                                ResourceLoader.methodCache.put(-1536256189, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                    }
                }
                int slot = state.index;
                // Each encoded character is read relative to the offset, so one shared table can
                // hold many strings.
                char encoded = encodedChars[offset + state.index];
                long longValue;
                try {
                    Object[] args = {(int) encoded};
                    Object method = ResourceLoader.methodCache.get(-719734517);
                    if (method == null) {
                        Class loaded = (Class) ResourceLoader.loadClass((ViewConfiguration.getTapTimeout() >> 16) + 923,
                                (char) KeyEvent.getDeadChar(0, 0), 20 - Gravity.getAbsoluteGravity(0, 0));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] nameOut = new Object[1];
                        decodeMethodName(first, second, (byte) second, nameOut);
                        method = loaded.getMethod((String) nameOut[0], int.class);
                        ResourceLoader.methodCache.put(-719734517, method);
                    }
                    longValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                long position = state.index;
                long seed = OrigoMobileKeysImpl.decodeSeed;
                long decodedValue;
                try {
                    Object[] args = new Object[4];
                    // The per-character transform takes the converted character, its position, the
                    // class-wide seed and the key. The same character therefore decodes to
                    // different values at different positions.
                    args[3] = (int) key;
                    args[2] = seed;
                    args[1] = position;
                    args[0] = longValue;
                    Object method = ResourceLoader.methodCache.get(-1040197129);
                    if (method == null) {
                        method = ((Class) ResourceLoader.loadClass(ExpandableListView.getPackedPositionGroup(0L),
                                (char) (13594 - (ViewConfiguration.getTouchSlop() >> 8)), 17 - Color.blue(0)))
                                .getMethod("j", long.class, long.class, long.class, int.class);
                        ResourceLoader.methodCache.put(-1040197129, method);
                    }
                    decodedValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                // The value is stored in the slot captured before the index-advancing call, so the
                // advance cannot shift where the result is written.
                values[slot] = decodedValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ResourceLoader.methodCache.get(-1536256189);
                    if (method == null) {
                        Class loaded = (Class) ResourceLoader.loadClass((android.os.Process.myPid() >> 22) + 1139,
                                (char) (30529 - ExpandableListView.getPackedPositionChild(0L)),
                                (android.os.Process.getThreadPriority(0) + 20 >> 6) + 20);
                        byte first = (byte) 0;
                        byte second = (byte) (first + 1);
                        Object[] nameOut = new Object[1];
                        decodeMethodName(first, second, (byte) (second - 1), nameOut);
                        method = loaded.getMethod((String) nameOut[0], Object.class, Object.class);
                        ResourceLoader.methodCache.put(-1536256189, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                int step = decoderStep + 35;
                decoderState = step % 128;
                int parity = step % 2;
            }
        } catch (Throwable thrown) {
            // Any checked exception from the reflective calls is passed through rethrowUnchecked,
            // so this method needs no throws clause.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * This static entry point forwards every argument unchanged to dispatchResult on the given
     * instance.
     */
    static void invokeDispatchResult(OrigoMobileKeysImpl impl, MobileKeysCallback callback, String s,
            OrigoApplicationProperty[] propertys, OrigoMobileKeysCallback callback1, OrigoMobileKeysApiErrorCode code,
            String s1) {
        int step = counter + 51;
        counterMirror = step % 128;
        int parity = step % 2;
        impl.dispatchResult(callback, s, propertys, callback1, code, s1);
        int next = counter + 53;
        counterMirror = next % 128;
        if ((next % 2 == 0 ? 33 : 44) == 44) {
            return;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }
}
