package com.selbevia.origo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.MobileKeysProgressCallback;
import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.encoded.strings.DecodeState;
import com.encoded.strings.reflect.MethodCache;
import com.selbevia.origo.api.ApiManager;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoMobileKeysProgressCallback;
import com.selbevia.origo.api.OrigoProgressEvent;
import com.selbevia.origo.api.dynamicGuard.DynamicGuards;
import com.selbevia.origo.api.sds.internal.SdsSettings;
import com.selbevia.origo.api.session.OrigoReaderSession;
import com.selbevia.origo.ip.OrigoLocationHandle;
import com.selbevia.origo.ip.internal.IpController;
import com.selbevia.origo.ip.internal.IpStateListener;
import com.selbevia.origo.provisioning.helper.ProvisioningHelper;
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback;
import com.selbevia.origo.wallet.provider.OrigoWalletDataProvider;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import org.slf4j.Logger;

public class OrigoMobileKeysImpl implements OrigoMobileKeys, ApiManager.Listener, IpStateListener {

    private static final byte[] decodeTable = null;
    private static final int decodeSeed = 0;

    private static int lastSlot;
    private static int lastSlot2;

    // Step counters of the obfuscated control flow
    static int counterMirror;
    static int counter;

    private OrigoEndpointInfo endpointInfo;
    final Logger logger;
    private WeakReference<OrigoEndPointSetupCallback> endPointSetupCallbackRef;
    private OrigoLocationHandle locationHandle;
    private IpController ipController;
    private final Context context;
    private final MobileKeys mobileKeys;
    private final ApiManager api;
    private final KeysHelper helper;
    private final DynamicGuards dynamicGuards;
    private final ProvisioningHelper provisioningHelper;
    private final OrigoWalletDataProvider walletDataProvider;

    @Override
    public void unregisterEndpoint(OrigoMobileKeysProgressCallback callback) {
        dynamicGuards.invokeHookDetectionGuard();
        Logger log = this.logger;
        StringBuilder builder = new StringBuilder();
        char prefixKey = (char) KeyEvent.normalizeMetaState(0);
        int prefixOffset = android.os.Process.getGidForName("") + 496;
        int prefixLength = Color.blue(0) + 56;
        Object[] prefix = new Object[1];
        decodeString(prefixKey, prefixOffset, prefixLength, prefix);
        StringBuilder message = builder.append(((String) prefix[0]).intern()).append(callback);
        char suffixKey = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        int suffixOffset = (byte) KeyEvent.getModifierMetaStateMask() + 83;
        int suffixLength = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1;
        Object[] suffix = new Object[1];
        decodeString(suffixKey, suffixOffset, suffixLength, suffix);
        log.debug(message.append(((String) suffix[0]).intern()).toString());
        OrigoMobileKeysImpl owner = this;
        MobileKeysProgressCallback progressCallback = new MobileKeysProgressCallback() {
            private static byte[] nameTable = null;
            private static int nameSeed = 0;
            private static int decodeSlot;
            private static int decodeSlot2;
            private static int callbackCounterMirror;
            private static int callbackCounter;
            private static int keyOffset;
            private static boolean useCharInput;
            private static char[] alphabet;
            private static boolean useByteInput;

            static {
                initNameTable();
                decodeSlot = 0;
                decodeSlot2 = 1;
                callbackCounterMirror = 0;
                callbackCounter = 1;
                keyOffset = 1717511507;
                useCharInput = true;
                alphabet = new char[]{};
                useByteInput = true;
            }

            @Override
            public final void handleMobileKeysTransactionProgress(ProgressEvent event) {
                Logger log = owner.logger;
                int offset = (ViewConfiguration.getLongPressTimeout() >> 16) + 127;
                Object[] result = new Object[1];
                decode(offset, null, null,
                        "",
                        result);
                log.debug(((String) result[0]).intern());
                callback.handleMobileKeysTransactionProgress(new OrigoProgressEvent(event));
                int step = callbackCounter + 5;
                callbackCounterMirror = step % 128;
                if (step % 2 == 0) {
                    return;
                }
                try {
                    int trap = 0 / 0;
                    return;
                } catch (Throwable t) {
                    throw t;
                }
            }

            @Override
            public final void handleMobileKeysTransactionCompleted() {
                int entryStep = callbackCounter + 51;
                callbackCounterMirror = entryStep % 128;
                int entryParity = entryStep % 2;
                Logger log = owner.logger;
                int offset = ExpandableListView.getPackedPositionGroup(0L) + 127;
                Object[] result = new Object[1];
                decode(offset, null, null,
                        "",
                        result);
                log.debug(((String) result[0]).intern());
                owner.stopScanningIfIdle();
                callback.handleMobileKeysTransactionCompleted();
                int step = callbackCounter + 125;
                callbackCounterMirror = step % 128;
                if (step % 2 == 0) {
                    return;
                }
                try {
                    ((Object) null).hashCode();
                    throw null;
                } catch (Throwable t) {
                    throw t;
                }
            }

            @Override
            public final void handleMobileKeysTransactionFailed(MobileKeysException exception) {
                Logger log = owner.logger;
                int offset = Color.alpha(0) + 127;
                Object[] result = new Object[1];
                decode(offset, null, null,
                        "",
                        result);
                log.debug(((String) result[0]).intern(), exception);
                callback.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(exception));
                int step = callbackCounter + 11;
                callbackCounterMirror = step % 128;
                if (step % 2 == 0) {
                    return;
                }
                try {
                    int trap = 33 / 0;
                    return;
                } catch (Throwable t) {
                    throw t;
                }
            }

            // Rebuilds a string from one of three encoded inputs and stores it in out[0]
            private static void decode(int offset, int[] codes, String chars, String bytes, Object[] out) {
                byte[] byteInput;
                try {
                    byteInput = bytes != null ? bytes.getBytes("") : null;
                } catch (UnsupportedEncodingException ex) {
                    throw rethrow(ex);
                }
                Object charSource;
                if (chars != null) {
                    int step = decodeSlot2 + 105;
                    decodeSlot = step % 128;
                    if (step % 2 != 0) {
                        chars.toCharArray();
                        try {
                            throw null;
                        } catch (Throwable t) {
                            throw t;
                        }
                    }
                    charSource = chars.toCharArray();
                } else {
                    charSource = chars;
                }
                char[] charInput = (char[]) charSource;
                DecodeState state = new DecodeState();
                char[] table = alphabet;
                if (table != null) {
                    int size = table.length;
                    char[] mapped = new char[size];
                    for (int index = 0; index < size; index++) {
                        char entry = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) entry};
                            Object method = MethodCache.cache.get(-2026366502);
                            if (method == null) {
                                int classOffset = 1139 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Class target = (Class) MethodCache.loadClass(classOffset,
                                        (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 30529),
                                        20 - ExpandableListView.getPackedPositionType(0L));
                                byte first = (byte) (nameTable[1] - 1);
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second + 3), name);
                                method = target.getMethod((String) name[0], int.class);
                                MethodCache.cache.put(-2026366502, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw rethrow(cause);
                            }
                            throw rethrow(t);
                        }
                        mapped[index] = charValue;
                    }
                    table = mapped;
                }
                int key = keyOffset;
                int shift;
                try {
                    Object[] args = {key};
                    Object method = MethodCache.cache.get(183707916);
                    if (method == null) {
                        Class target = (Class) MethodCache.loadClass(691 - TextUtils.indexOf("", '0', 0, 0),
                                (char) Drawable.resolveOpacity(0, 0), View.resolveSizeAndState(0, 0, 0) + 19);
                        byte first = (byte) (nameTable[1] - 1);
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        method = target.getMethod((String) name[0], int.class);
                        MethodCache.cache.put(183707916, method);
                    }
                    shift = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw rethrow(cause);
                    }
                    throw rethrow(t);
                }
                if (useByteInput) {
                    state.length = byteInput.length;
                    char[] output = new char[state.length];
                    state.index = 0;
                    while (state.index < state.length) {
                        output[state.index] = (char) (table[byteInput[state.length - 1 - state.index] + offset] - shift);
                        // The looked-up method receives the state on every round
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = MethodCache.cache.get(-772263404);
                            if (method == null) {
                                Class target = (Class) MethodCache.loadClass(TextUtils.indexOf("", '0') + 1062,
                                        (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 13859),
                                        TextUtils.indexOf("", '0', 0, 0) + 20);
                                byte first = nameTable[1];
                                byte second = (byte) (first - 1);
                                Object[] name = new Object[1];
                                decodeName(second, (byte) second, (byte) first, name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                MethodCache.cache.put(-772263404, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw rethrow(cause);
                            }
                            throw rethrow(t);
                        }
                    }
                    out[0] = new String(output);
                    return;
                }
                if (useCharInput) {
                    int step = decodeSlot + 33;
                    decodeSlot2 = step % 128;
                    int parity = step % 2;
                    state.length = charInput.length;
                    char[] output = new char[state.length];
                    state.index = 0;
                    int nextStep = decodeSlot2 + 91;
                    decodeSlot = nextStep % 128;
                    int nextParity = nextStep % 2;
                    while (true) {
                        if (state.index >= state.length) {
                            out[0] = new String(output);
                            return;
                        }
                        output[state.index] = (char) (table[charInput[state.length - 1 - state.index] - offset] - shift);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = MethodCache.cache.get(-772263404);
                            if (method == null) {
                                int classOffset = View.MeasureSpec.getMode(0) + 1061;
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class target = (Class) MethodCache.loadClass(classOffset,
                                        (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)
                                        + 13858),
                                        20 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                                byte first = nameTable[1];
                                byte second = (byte) (first - 1);
                                Object[] name = new Object[1];
                                decodeName(second, (byte) second, (byte) first, name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                MethodCache.cache.put(-772263404, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw rethrow(cause);
                            }
                            throw rethrow(t);
                        }
                    }
                }
                state.length = codes.length;
                char[] output = new char[state.length];
                state.index = 0;
                while (true) {
                    if (state.index >= state.length) {
                        String decoded = new String(output);
                        int step = decodeSlot2 + 9;
                        decodeSlot = step % 128;
                        if (step % 2 == 0) {
                            out[0] = decoded;
                            return;
                        }
                        try {
                            ((Object) null).hashCode();
                            throw null;
                        } catch (Throwable t) {
                            throw t;
                        }
                    }
                    int step = decodeSlot2 + 61;
                    decodeSlot = step % 128;
                    int parity = step % 2;
                    output[state.index] = (char) (table[codes[state.length - 1 - state.index] - offset] - shift);
                    state.index++;
                }
            }

            // Builds a method name from the name table and stores it in out[0]
            private static void decodeName(int index, short lengthSeed, short start, Object[] out) {
                int value = start + 108;
                byte[] table = nameTable;
                int length = 1 - lengthSeed * 2;
                int position = 4 - index * 2;
                byte[] output = new byte[length];
                int last = length - 1;
                int written;
                if (table == null) {
                    int previous = position;
                    written = 0;
                    position++;
                    value = last + previous;
                } else {
                    written = 0;
                }
                while (true) {
                    output[written] = (byte) value;
                    if (written == last) {
                        out[0] = new String(output, 0);
                        return;
                    }
                    byte delta = table[position];
                    written++;
                    position++;
                    value += delta;
                }
            }

            // Rethrows any throwable without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
                throw (T) throwable;
            }

            static void initNameTable() {
                nameTable = new byte[]{};
                nameSeed = 111;
            }
        };
        this.mobileKeys.unregisterEndpoint(progressCallback);
        int step = counter + 9;
        counterMirror = step % 128;
        int parity = step % 2;
    }

    @Override
    public boolean isEndpointSetupComplete() throws OrigoMobileKeysException {
        Logger log = logger;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int sign = currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1;
        boolean complete = true;
        int offset = KeyEvent.keyCodeFromString("") + 551;
        int length = TextUtils.getTrimmedLength("") + 32;
        Object[] result = new Object[1];
        decodeString((char) (1 - sign), offset, length, result);
        log.debug(((String) result[0]).intern());
        check: {
            try {
                if (!this.mobileKeys.isEndpointSetupComplete()) {
                    char featureKey = (char) Color.blue(0);
                    int featureOffset = -16777091 - Color.rgb(0, 0, 0);
                    int featureLength = 16 - TextUtils.indexOf("", "");
                    Object[] feature = new Object[1];
                    decodeString(featureKey, featureOffset, featureLength, feature);
                    if (!SdsSettings.isEnabled(((String) feature[0]).intern())
                            && listActiveGoogleWalletCards().size() <= 0) {
                        complete = false;
                        break check;
                    }
                }
            } catch (MobileKeysException e) {
                throw new OrigoMobileKeysException(e);
            }
            int step = counter + 27;
            counterMirror = step % 128;
            int parity = step % 2;
        }
        int step = counterMirror + 39;
        int mirror = counter = step % 128;
        int parity = step % 2;
        int nextStep = mirror + 97;
        counterMirror = nextStep % 128;
        int nextParity = nextStep % 2;
        return complete;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Session openSeosAccessApiSession(SessionParameters sessionParameters) throws OrigoMobileKeysException {
        int entryStep = counter + 81;
        counterMirror = entryStep % 128;
        int entryParity = entryStep % 2;
        Logger log = logger;
        char key = (char) (-1 - MotionEvent.axisFromString(""));
        int offset = 583 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        int length = TextUtils.lastIndexOf("", '0', 0, 0) + 65;
        Object[] result = new Object[1];
        decodeString(key, offset, length, result);
        log.debug(((String) result[0]).intern(), sessionParameters);
        dynamicGuards.invokeHookDetectionGuard();
        Session session;
        try {
            session = this.mobileKeys.openSeosAccessApiSession(sessionParameters);
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
        int step = counterMirror + 45;
        counter = step % 128;
        int parity = step % 2;
        return session;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OrigoReaderSession openReaderSession() throws OrigoMobileKeysException {
        int entryStep = counter + 19;
        counterMirror = entryStep % 128;
        int entryParity = entryStep % 2;
        Logger log = logger;
        int zero = 0;
        char key = (char) (-1 - ImageFormat.getBitsPerPixel(0));
        int offset = TextUtils.lastIndexOf("", '0') + 648;
        int length = 26 - (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] result = new Object[1];
        decodeString(key, offset, length, result);
        log.debug(((String) result[0]).intern());
        dynamicGuards.invokeHookDetectionGuard();
        OrigoReaderSession session;
        try {
            session = (OrigoReaderSession) this.mobileKeys.openReaderSession();
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
        int step = counterMirror + 5;
        counter = step % 128;
        if ((step % 2 != 0 ? 1 : zero) != 0) {
            return session;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable t) {
            throw t;
        }
    }

    @Override
    public void scheduleReadback() {
        int entryStep = counter + 101;
        counterMirror = entryStep % 128;
        int entryParity = entryStep % 2;
        Logger log = logger;
        char key = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int offset = 674 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        int length = 24 - android.os.Process.getGidForName("");
        Object[] result = new Object[1];
        decodeString(key, offset, length, result);
        log.debug(((String) result[0]).intern());
        this.mobileKeys.scheduleReadback();
        int step = counterMirror + 25;
        counter = step % 128;
        int parity = step % 2;
    }
}
