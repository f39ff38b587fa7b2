package com.selbevia.origo;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.MobileKeysProgressCallback;
import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.guard.strings.CursorHolder;
import com.guard.strings.reflect.ResourceLoader;
import com.selbevia.origo.api.ApiSession;
import com.selbevia.origo.api.OrigoApplicationProperty;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoMobileKeysProgressCallback;
import com.selbevia.origo.api.OrigoProgressEvent;
import com.selbevia.origo.api.dynamicGuard.DynamicGuards;
import com.selbevia.origo.api.sds.internal.SecurePrefs;
import com.selbevia.origo.ip.OrigoLocationHandle;
import com.selbevia.origo.ip.internal.LocationProvider;
import com.selbevia.origo.ip.internal.RevokeListener;
import com.selbevia.origo.provisioning.redeem.ProvisionRedeemer;
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback;
import com.selbevia.origo.wallet.provider.OrigoWalletDataProvider;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import org.slf4j.Logger;

public class OrigoMobileKeysImpl implements OrigoMobileKeys, ApiSession.ApiCallbacks, RevokeListener {
    private static final byte[] decodeTable = null;
    private static final int decodeKey = 0;
    private static int stringCounter;
    private static int stringCounterMirror;
    static int counterMirror;
    static int counter;
    private OrigoEndpointInfo endpointInfo;
    private OrigoApplicationProperty[] applicationProperties;
    final Logger logger;
    private WeakReference<OrigoEndPointSetupCallback> endPointSetupCallbackRef;
    private OrigoLocationHandle locationHandle;
    private LocationProvider internalIpHandler;
    private final MobileKeys mobileKeys;
    private final ApiSession api;
    private final OrigoHelper helper;
    private final DynamicGuards dynamicGuards;
    private final ProvisionRedeemer provisioningHelper;
    private final OrigoWalletDataProvider walletDataProvider;

    @Override
    public void endpointUpdate(final OrigoMobileKeysProgressCallback progressCallback) {
        dynamicGuards.invokeHookDetectionGuard();
        StringBuilder message = new StringBuilder();
        char prefixKey = (char) (TextUtils.lastIndexOf("", '0') + 1);
        int prefixStart = (ViewConfiguration.getTapTimeout() >> 16) + 83;
        int prefixLength = TextUtils.indexOf("", '0', 0, 0) + 43;
        Object[] prefix = new Object[1];
        decodeString(prefixKey, prefixStart, prefixLength, prefix);
        message.append(((String) prefix[0]).intern()).append(progressCallback);
        char suffixKey = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        long uptimeMillis = SystemClock.uptimeMillis();
        int suffixStart = 83 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        float minVolume = AudioTrack.getMinVolume();
        int suffixLength = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 1;
        Object[] suffix = new Object[1];
        decodeString(suffixKey, suffixStart, suffixLength, suffix);
        logger.debug(message.append(((String) suffix[0]).intern()).toString());
        final OrigoMobileKeysImpl owner = this;
        final MobileKeysProgressCallback callback = new MobileKeysProgressCallback() {
            private static byte[] stringKeyBytes = null;
            private static int stringKeyOffset;
            private static int lastSlot;
            private static int lastSlot2;
            private static int slotB;
            private static int slotA;
            private static char[] keyChars;
            private int issueCount = 0;
            private int revokeCount = 0;
            private int updateCount = 0;
            private boolean useStringKey = false;

            static {
                stringKeyOffset = 0;
                initStringKey();
                lastSlot = 0;
                lastSlot2 = 1;
                slotB = 0;
                slotA = 1;
                keyChars = new char[]{};
            }

            @Override
            public final void handleMobileKeysTransactionProgress(ProgressEvent event) {
                int step = slotA + 115;
                slotB = step % 128;
                if (step % 2 == 0) {
                    switch (event.progressType()) {
                        case KEY_ISSUED:
                            issueCount++;
                            break;
                        case KEY_REVOKED: {
                            revokeCount++;
                            int next = slotB + 111;
                            slotA = next % 128;
                            int parity = next % 2;
                            break;
                        }
                        case KEY_UPDATED:
                            updateCount++;
                            break;
                        case ENDPOINT_UPDATED: {
                            useStringKey = true;
                            Object[] text = new Object[1];
                            decodeString("", new int[]{}, false, text);
                            owner.logger.debug(((String) text[0]).intern());
                            int next = slotB + 93;
                            slotA = next % 128;
                            int parity = next % 2;
                            break;
                        }
                        default:
                            break;
                    }
                    if (progressCallback != null) {
                        progressCallback.handleMobileKeysTransactionProgress(new OrigoProgressEvent(event));
                    }
                    return;
                }
                event.progressType().ordinal();
                ((Object) null).hashCode();
                throw null;
            }

            @Override
            public final void handleMobileKeysTransactionCompleted() {
                changes: {
                    if (issueCount <= 0 && revokeCount <= 0) {
                        int step = slotB + 97;
                        int next = step % 128;
                        slotA = next;
                        int parity = step % 2;
                        if (updateCount <= 0) {
                            next += 27;
                            slotB = next % 128;
                            int parity2 = next % 2;
                            if (!useStringKey) {
                                break changes;
                            }
                        }
                    }
                    Object[] text = new Object[1];
                    decodeString("", new int[]{}, false, text);
                    owner.logger.debug(((String) text[0]).intern());
                    owner.stopScanningIfIdle();
                    int step = slotA + 5;
                    slotB = step % 128;
                    int parity = step % 2;
                }
                int issued = 0;
                while (issued < issueCount) {
                    Object[] text = new Object[1];
                    decodeString("", new int[]{}, false, text);
                    owner.logger.debug(((String) text[0]).intern());
                    OrigoMobileKeysApi.getInstance().handleMobileKeyIssueEvent();
                    issued++;
                    int step = slotA + 19;
                    slotB = step % 128;
                    int parity = step % 2;
                }
                int revoked = 0;
                while (revoked < revokeCount) {
                    int step = slotA + 17;
                    slotB = step % 128;
                    if (step % 2 != 0) {
                        Object[] text = new Object[1];
                        decodeString("", new int[]{}, false, text);
                        owner.logger.debug(((String) text[0]).intern());
                        OrigoMobileKeysApi.getInstance().handleKeyRovokeEvent();
                        revoked += 36;
                        continue;
                    }
                    Object[] text = new Object[1];
                    decodeString("", new int[]{}, true, text);
                    owner.logger.debug(((String) text[0]).intern());
                    OrigoMobileKeysApi.getInstance().handleKeyRovokeEvent();
                    revoked++;
                }
                for (int updated = 0; updated < updateCount; updated++) {
                    Object[] text = new Object[1];
                    decodeString("", new int[]{}, false, text);
                    owner.logger.debug(((String) text[0]).intern());
                    OrigoMobileKeysApi.getInstance().handleKeyUpdateEvent();
                }
                progressCallback.handleMobileKeysTransactionCompleted();
            }

            @Override
            public final void handleMobileKeysTransactionFailed(MobileKeysException mobileKeysException) {
                int step = slotA + 89;
                slotB = step % 128;
                vaultCheck: {
                    if (step % 2 != 0) {
                        MobileKeysApiErrorCode errorCode = mobileKeysException.getErrorCode();
                        MobileKeysApiErrorCode corrupt = MobileKeysApiErrorCode.VAULT_CORRUPT;
                        int trap = 43 / 0;
                        if (errorCode != corrupt) {
                            break vaultCheck;
                        }
                    } else if (mobileKeysException.getErrorCode() != MobileKeysApiErrorCode.VAULT_CORRUPT) {
                        break vaultCheck;
                    }
                    Object[] text = new Object[1];
                    decodeString("", new int[]{}, true, text);
                    owner.logger.debug(((String) text[0]).intern());
                }
                progressCallback.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(mobileKeysException));
                int next = slotA + 55;
                slotB = next % 128;
                int parity = next % 2;
            }

            // Decodes a string from the key table; layout holds start, length, subtract and rotation.
            private static void decodeString(String text, int[] layout, boolean reverse, Object[] result) {
                Object source = text;
                int step = lastSlot2;
                int next = step + 77;
                lastSlot = next % 128;
                if (next % 2 == 0) {
                    if (text != null) {
                        step += 119;
                        lastSlot = step % 128;
                        int parity = step % 2;
                        try {
                            source = text.getBytes("");
                        } catch (UnsupportedEncodingException ex) {
                            throw rethrow(ex);
                        }
                    }
                    byte[] flags = (byte[]) source;
                    CursorHolder cursorHolder = new CursorHolder();
                    int start = layout[0];
                    int length = layout[1];
                    int subtract = layout[2];
                    int rotation = layout[3];
                    char[] table = keyChars;
                    if (table != null) {
                        int tableLength = table.length;
                        char[] mapped = new char[tableLength];
                        for (int position = 0; position < tableLength; position++) {
                            char current = table[position];
                            char charValue;
                            try {
                                Object[] args = {(int) current};
                                Object method = ResourceLoader.methodCache.get(-11983955);
                                if (method == null) {
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class<?> cls = (Class<?>) ResourceLoader.loadClass((degrees > 0.0 ? 1
                                            : degrees == 0.0 ? 0 : -1) + 84,
                                            (char) (35829 - (ViewConfiguration.getJumpTapTimeout() >> 16)),
                                            18 - ImageFormat.getBitsPerPixel(0));
                                    byte first = (byte) 0;
                                    byte second = first;
                                    Object[] name = new Object[1];
                                    buildLookupName(first, second, (byte) (second + 3), name);
                                    method = cls.getMethod((String) name[0], int.class);
                                    ResourceLoader.methodCache.put(-11983955, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable th) {
                                Throwable cause = th.getCause();
                                if (cause != null) {
                                    throw rethrow(cause);
                                }
                                throw rethrow(th);
                            }
                            mapped[position] = charValue;
                        }
                        table = mapped;
                    }
                    char[] chars = new char[length];
                    System.arraycopy(table, start, chars, 0, length);
                    if (flags != null) {
                        char[] shifted = new char[length];
                        cursorHolder.index = 0;
                        char previous = '\0';
                        while (cursorHolder.index < length) {
                            if (flags[cursorHolder.index] == 1) {
                                int position = cursorHolder.index;
                                char current = chars[cursorHolder.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object method = ResourceLoader.methodCache.get(-1075137416);
                                    if (method == null) {
                                        Class<?> cls = (Class<?>) ResourceLoader.loadClass(KeyEvent.keyCodeFromString("") + 829,
                                                (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 55886),
                                                19 - View.getDefaultSize(0, 0));
                                        byte first = (byte) 0;
                                        byte second = first;
                                        Object[] name = new Object[1];
                                        buildLookupName(first, second, second, name);
                                        method = cls.getMethod((String) name[0], int.class, int.class);
                                        ResourceLoader.methodCache.put(-1075137416, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable th) {
                                    Throwable cause = th.getCause();
                                    if (cause != null) {
                                        throw rethrow(cause);
                                    }
                                    throw rethrow(th);
                                }
                                shifted[position] = charValue;
                            } else {
                                int position = cursorHolder.index;
                                char current = chars[cursorHolder.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object method = ResourceLoader.methodCache.get(-807475251);
                                    if (method == null) {
                                        int classIndex = (byte) KeyEvent.getModifierMetaStateMask() + 1354;
                                        char classKey = (char) Drawable.resolveOpacity(0, 0);
                                        float volume = AudioTrack.getMinVolume();
                                        method = ((Class<?>) ResourceLoader.loadClass(classIndex, classKey,
                                                (volume > 0.0F ? 1 : volume == 0.0F ? 0 : -1) + 17))
                                                .getMethod("", int.class, int.class);
                                        ResourceLoader.methodCache.put(-807475251, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable th) {
                                    Throwable cause = th.getCause();
                                    if (cause != null) {
                                        throw rethrow(cause);
                                    }
                                    throw rethrow(th);
                                }
                                shifted[position] = charValue;
                                int counterStep = lastSlot + 125;
                                lastSlot2 = counterStep % 128;
                                int parity = counterStep % 2;
                            }
                            previous = shifted[cursorHolder.index];
                            // Advances the cursor.
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursorHolder;
                                args[0] = cursorHolder;
                                Object method = ResourceLoader.methodCache.get(1107899802);
                                if (method == null) {
                                    int classIndex = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 319;
                                    long uptime = SystemClock.uptimeMillis();
                                    Class<?> cls = (Class<?>) ResourceLoader.loadClass(classIndex,
                                            (char) (1 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1)),
                                            Color.red(0) + 27);
                                    byte first = (byte) 0;
                                    byte second = (byte) stringKeyOffset;
                                    Object[] name = new Object[1];
                                    buildLookupName(first, first, second, name);
                                    method = cls.getMethod((String) name[0], Object.class, Object.class);
                                    ResourceLoader.methodCache.put(1107899802, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable th) {
                                Throwable cause = th.getCause();
                                if (cause != null) {
                                    throw rethrow(cause);
                                }
                                throw rethrow(th);
                            }
                        }
                        chars = shifted;
                    }
                    if (rotation > 0) {
                        int counterStep = lastSlot2 + 93;
                        lastSlot = counterStep % 128;
                        if (counterStep % 2 == 0) {
                            char[] copy = new char[length];
                            System.arraycopy(chars, 0, copy, 0, length);
                            int tail = length - rotation;
                            System.arraycopy(copy, 0, chars, tail, rotation);
                            System.arraycopy(copy, rotation, chars, 0, tail);
                        } else {
                            char[] copy = new char[length];
                            System.arraycopy(chars, 0, copy, 0, length);
                            System.arraycopy(copy, 1, chars, length - rotation, rotation);
                            System.arraycopy(copy, rotation, chars, 1, length >>> rotation);
                        }
                    }
                    if (reverse) {
                        char[] reversed = new char[length];
                        for (cursorHolder.index = 0; cursorHolder.index < length; cursorHolder.index++) {
                            int counterStep = lastSlot + 87;
                            lastSlot2 = counterStep % 128;
                            int parity = counterStep % 2;
                            reversed[cursorHolder.index] = chars[length - cursorHolder.index - 1];
                        }
                        chars = reversed;
                    }
                    if (subtract > 0) {
                        for (cursorHolder.index = 0; cursorHolder.index < length; cursorHolder.index++) {
                            chars[cursorHolder.index] = (char) (chars[cursorHolder.index] - layout[2]);
                        }
                    }
                    result[0] = new String(chars);
                    return;
                }
                throw null;
            }

            static void initStringKey() {
                stringKeyBytes = new byte[]{};
                stringKeyOffset = 8;
            }

            private static void buildLookupName(short hiddenlauncher, byte hiddenwidgets, int contactssdk, Object[] default2) {
                byte[] hwconfig = stringKeyBytes;
                int mmi = 4 - hiddenwidgets * 3;
                int sdkVersion = contactssdk + 102;
                int wifiScoringEnable = 1 - hiddenlauncher * 3;
                byte[] dualsim = new byte[wifiScoringEnable];
                int defaultLocale = wifiScoringEnable - 1;
                int xwallpaper;
                if (hwconfig == null) {
                    mmi++;
                    xwallpaper = 0;
                    sdkVersion = defaultLocale + sdkVersion;
                } else {
                    xwallpaper = 0;
                }

                while (true) {
                    dualsim[xwallpaper] = (byte) sdkVersion;
                    if (xwallpaper == defaultLocale) {
                        break;
                    }

                    xwallpaper++;
                    byte delta = hwconfig[mmi];
                    mmi++;
                    sdkVersion = delta + sdkVersion;
                }

                default2[0] = new String(dualsim, 0);
            }

            // Rethrows any throwable unchanged, checked or not.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
                throw (T) throwable;
            }
        };

        boolean storedFlag;
        try {
            if (mobileKeys.isEndpointSetupComplete()) {
                int step = counterMirror + 63;
                counter = step % 128;
                int parity = step % 2;
                if (parity != 0) {
                    mobileKeys.endpointUpdate(callback);
                    return;
                }
                mobileKeys.endpointUpdate(callback);
                ((Object) null).hashCode();
                throw null;
            }
            long uptime = SystemClock.uptimeMillis();
            char prefKeyChar = (char) ((uptime < 0L ? -1 : uptime == 0L ? 0 : 1) - 1);
            long threadMillis = SystemClock.currentThreadTimeMillis();
            int prefKeyStart = (threadMillis < -1L ? -1 : threadMillis == -1L ? 0 : 1) + 124;
            int prefKeyLength = 16 - (ViewConfiguration.getTapTimeout() >> 16);
            Object[] prefKey = new Object[1];
            decodeString(prefKeyChar, prefKeyStart, prefKeyLength, prefKey);
            storedFlag = SecurePrefs.getBoolean(((String) prefKey[0]).intern());
        } catch (MobileKeysException e) {
            StringBuilder failure = new StringBuilder();
            long threadMillis = SystemClock.currentThreadTimeMillis();
            char failureKey = (char) (9304 - (threadMillis < -1L ? -1 : threadMillis == -1L ? 0 : 1));
            float volume = AudioTrack.getMinVolume();
            int failureStart = 141 - (volume > 0.0F ? 1 : volume == 0.0F ? 0 : -1);
            int failureLength = 20 - (android.os.Process.myPid() >> 22);
            Object[] failurePrefix = new Object[1];
            decodeString(failureKey, failureStart, failureLength, failurePrefix);
            logger.debug(failure.append(((String) failurePrefix[0]).intern()).append(e.getCauseMessage()).toString());
            return;
        }
        if (storedFlag) {
            int step = counterMirror + 5;
            counter = step % 128;
            int parity = step % 2;
            progressCallback.handleMobileKeysTransactionCompleted();
            int next = counterMirror + 67;
            counter = next % 128;
            int parity2 = next % 2;
        }
    }
}
