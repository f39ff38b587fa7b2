/*
 * Implements the OrigoMobileKeys facade over a Mobile Keys SDK handle. Key, OTP, session and
 * listener calls log a message decoded at runtime, run the hook-detection guard where it is
 * called, forward to mobileKeys and rethrow MobileKeysException as OrigoMobileKeysException.
 * endpointSetup splits on the resolved type code: below 8 it fetches data through
 * OrigoDataProvider before SDK endpoint setup; otherwise it runs the invitation flow, using an
 * environment setting kept in SecurePrefs and either a restored wallet provision or
 * ProvisionRedeemer. Wallet and OIP results come back through handleProvisionTarget2,
 * handleSetupError and initOIPFlow, which report to the weakly held setup callback and store the
 * positioning settings that getOrigoLocationHandle reads. After key changes, unregistration and
 * construction, stopScanningIfIdle releases the ApiSession and may stop reader scanning.
 */
package com.selbevia.origo;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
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
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.MobileKeysProgressCallback;
import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.encoded.strings.DecodeState;
import com.encoded.strings.reflect.MethodCache;
import com.guard.strings.CursorHolder;
import com.runtime.support.CounterHolder;
import com.runtime.support.loader.ResourceLoader;
import com.selbevia.origo.api.ApiSession;
import com.selbevia.origo.api.OrigoApplicationProperty;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.api.OrigoMobileKey;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoMobileKeysListener;
import com.selbevia.origo.api.OrigoMobileKeysProgressCallback;
import com.selbevia.origo.api.OrigoProgressEvent;
import com.selbevia.origo.api.dynamicGuard.DynamicGuards;
import com.selbevia.origo.api.dynamicGuard.RuntimeGuard;
import com.selbevia.origo.api.sds.internal.SdsSettings;
import com.selbevia.origo.api.sds.internal.SecurePrefs;
import com.selbevia.origo.api.session.OrigoReaderSession;
import com.selbevia.origo.api.tsm.OrigoEnvironment;
import com.selbevia.origo.encoding.ByteDecoder;
import com.selbevia.origo.ip.OrigoLocationHandle;
import com.selbevia.origo.ip.internal.LocationProvider;
import com.selbevia.origo.ip.internal.RevokeListener;
import com.selbevia.origo.logger.OrigoLogger;
import com.selbevia.origo.network.ApiClient;
import com.selbevia.origo.network.provider.OrigoDataProvider;
import com.selbevia.origo.provisioning.OrigoProvisioning;
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse;
import com.selbevia.origo.provisioning.data.response.OrigoPositioningResponse;
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;
import com.selbevia.origo.provisioning.redeem.ProvisionRedeemer;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.wallet.health.TapAndPaySetup;
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback;
import com.selbevia.origo.wallet.listener.OrigoWalletCardStatusListener;
import com.selbevia.origo.wallet.listener.OrigoWalletSetupCallback;
import com.selbevia.origo.wallet.provider.OrigoWalletDataProvider;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Origo Mobile Keys SDK implementation class.
 * <p>
 * Main implementation of the {@link OrigoMobileKeys} interface. Wraps an instance of the
 * Mobile Keys API.
 * <p>
 * Serves as the Origo entry point and also as the callback target for its own ApiSession and for
 * revocation events.
 * <p>
 * Bridges the Origo setup flow to the wallet provider and API session. The setup and wallet
 * callbacks are held only weakly, so they must be kept alive by the caller.
 * <p>
 * Passes wallet calls on to the wallet data provider.
 */
public class OrigoMobileKeysImpl implements OrigoMobileKeys, ApiSession.ApiCallbacks, RevokeListener {
    private static final byte[] decodeBytes = null;
    private static final int decodeOffset = 0;
    private static long cpuTimeSeed;
    /**
     * Filled by initTables with 1688 characters unpacked from a byte array, two bytes per
     * character.
     */
    private static char[] charTable;
    private static int lastSlot;
    private static int lastSlot2;
    /** Byte table used by the string decoder. */
    private static byte[] decodeTable = null;
    private static int decodeKey = 0;
    private static int stringCounter;
    private static int stringCounterMirror;
    /**
     * Passed to the reflected combining method, together with the character position and the
     * call's key, for every character that decodeString produces.
     */
    private static long decodeSeed;
    /**
     * Source characters for decodeString, read at offset plus the running index, so every call
     * needs offset + length to stay inside this array.
     */
    private static char[] encodedChars;
    /**
     * decodeString writes this from decoderStep on each character. decoderStep itself is only read
     * there, never assigned in this class.
     */
    private static int decoderState;
    private static int decoderStep;
    // Integrity counters updated throughout this class; some values deliberately trigger a fault.
    // Step counters of the obfuscated control flow, stepped alongside the integrity checks
    // throughout the class.
    static int counter;
    static int counterMirror;
    /**
     * Cached endpoint info set through setOrigoEndpointInfo and returned by getOrigoEndpointInfo.
     * It stays null until set and is separate from getEndpointInfo, which asks the SDK on every
     * call.
     */
    private OrigoEndpointInfo endpointInfo;
    /**
     * Set by validateAndStartSetup together with invitationCode. reInitiateWalletProvisioning and
     * handleSetupError pass these properties on, and the former reads their length, so a setup
     * through validateAndStartSetup has to come first.
     */
    private OrigoApplicationProperty[] applicationProperties;
    /**
     * Created in the constructor under a name decoded at runtime. The anonymous SDK callbacks
     * reach it through the owner reference they capture.
     */
    final Logger logger;
    /**
     * Setup callbacks are held weakly so this object never keeps a caller alive; both stay null
     * until a setup call assigns them.
     * Held weakly, so get() can return null once the caller drops its callback; every reader of
     * this field has to allow for that.
     */
    private WeakReference<OrigoEndPointSetupCallback> endPointSetupCallbackRef;
    /**
     * Assigned only by setupGoogleWallet. getOrigoWalletSetupCallbackListener dereferences this
     * field directly, so that getter depends on setupGoogleWallet having run.
     */
    private WeakReference<OrigoWalletSetupCallback> walletSetupCallbackRef;
    /**
     * Starts empty. validateAndStartSetup replaces it before it checks the code, so even a
     * rejected code overwrites the previous one. Wallet endpoint setup requests send this value
     * along.
     */
    private String invitationCode;
    /**
     * Listener lists are created once per instance and never replaced; only their contents change.
     * Local copy of listeners also registered on mobileKeys. It must stay in step with the SDK
     * registrations.
     */
    private final List<OrigoMobileKeysListener> listeners;
    /**
     * Kept only in this list and never registered with the SDK. listActiveGoogleWalletCards hands
     * the whole list to refreshCardStatuses on each call.
     */
    private final List<OrigoWalletCardStatusListener> cardStatusListeners;
    /**
     * Built lazily by getOrigoLocationHandle. onRevoke and the store branch of initOIPFlow reset
     * it to null, so the next request builds a new handle.
     */
    private OrigoLocationHandle locationHandle;
    private LocationProvider internalIpHandler;
    /**
     * Application context used for the keyguard service lookup, for building the location handle
     * and for the wallet health check.
     */
    private final Context context;
    /**
     * Mobile keys handle from the SDK. Underlying SDK instance. Every key operation delegates to
     * it by AAMS reference.
     */
    private final MobileKeys mobileKeys;
    /**
     * Created with this object as its ApiCallbacks target. releaseScanner releases it, and
     * isUserPresent asks it whether a session is active.
     */
    private final ApiSession api;
    /**
     * Holds the device-enforcement state. stopScanningIfIdle refreshes it, while
     * isDeviceEnforcementEnabled and onScreenOff only read the current value.
     */
    private final OrigoHelper helper;
    /**
     * Hook detection runs before most SDK calls in this class. endpointSetup also runs debugger
     * detection before it does anything else.
     */
    private final DynamicGuards dynamicGuards;
    /**
     * Starts the invitation redeem when endpointSetup takes the invitation path and no pending
     * wallet provision can be restored for the code.
     */
    private final ProvisionRedeemer provisioningHelper;
    /**
     * One provider per instance. It restores pending provisions, requests wallet endpoint setup,
     * opens wallet screens and refreshes the card status listeners.
     */
    private final OrigoWalletDataProvider walletDataProvider;

    static {
        // The decoder tables must be filled before any decodeString call, and every constructor
        // decodes the logger name, so this initializer has to run first. The byte table is set up
        // before the character table.
        initDecodeFields();
        lastSlot = 0;
        lastSlot2 = 1;
        counter = 0;
        counterMirror = 1;
        initTables();
        TextUtils.lastIndexOf("", '0', 0);
        ViewConfiguration.getKeyRepeatTimeout();
        ViewConfiguration.getTapTimeout();
        ViewConfiguration.getMaximumFlingVelocity();
        ViewConfiguration.getScrollBarFadeDuration();
        Color.alpha(0);
        int next = counterMirror + 61;
        counter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * Builds the logger, empty listener lists and the helper objects, then runs stopScanningIfIdle
     * once so scanning matches the enforcement state at creation. That last call uses api and
     * helper, so it must stay after their assignment.
     */
    public OrigoMobileKeysImpl(final MobileKeys mobileKeys, final Context ctx) {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        // Each decodeString argument adds a platform value to a constant. For a pressed-state
        // duration below 65536 the shift adds nothing and the key is 3138.
        char key = (char) (3138 - (ViewConfiguration.getPressedStateDuration() >> 16));
        int offset = AndroidCharacter.getMirror('0') - '0';
        long cpuTime = android.os.Process.getElapsedCpuTime();
        // Subtracts the sign of the elapsed CPU time: a positive time gives length 19, and a time
        // of zero gives 20.
        int length = 20 - (cpuTime < 0L ? -1 : (cpuTime == 0L ? 0 : 1));
        Object[] result = new Object[1];
        // the logger name is decoded at runtime
        decodeString(key, offset, length, result);
        // Each decodeString variant leaves its text in slot 0 of the one-element array it is
        // given, and the caller reads it back from there.
        logger = loggerFactory.getLogger(((String) result[0]).intern());
        endPointSetupCallbackRef = null;
        walletSetupCallbackRef = null;
        invitationCode = "";
        listeners = new ArrayList<OrigoMobileKeysListener>();
        cardStatusListeners = new ArrayList<OrigoWalletCardStatusListener>();
        locationHandle = null;
        internalIpHandler = null;
        this.context = ctx;
        this.mobileKeys = mobileKeys;
        // ApiSession gets this instance as its ApiCallbacks target; the class implements that
        // interface for this purpose.
        this.api = new ApiSession(this, ctx);
        this.helper = new OrigoHelper();
        this.dynamicGuards = new RuntimeGuard(ctx);
        this.provisioningHelper = new ProvisionRedeemer(ctx);
        this.walletDataProvider = new OrigoWalletDataProvider(ctx);
        stopScanningIfIdle();
    }

    /**
     * Returns the wrapped SDK handle itself. Listeners added on it directly do not appear in the
     * local listeners list that addListener and removeListener maintain.
     */
    public MobileKeys getMobileKeys() {
        int next = counter + 61;
        int mirror = counterMirror = next % 128;
        MobileKeys mobileKeys = this.mobileKeys;
        int after = mirror + 115;
        counter = after % 128;
        return mobileKeys;
    }

    /**
     * Returns the value last given to setOrigoEndpointInfo, or null before any call. It does not
     * query the SDK.
     */
    public OrigoEndpointInfo getOrigoEndpointInfo() {
        int next = counter + 1;
        int mirror = counterMirror = next % 128;
        OrigoEndpointInfo origoEndpointInfo = this.endpointInfo;
        int after = mirror + 75;
        counter = after % 128;
        if (after % 2 == 0) {
            return origoEndpointInfo;
        }
        int zero = 11 / 0;
        return origoEndpointInfo;
    }

    /**
     * Stores the info exactly as given, with no null check. getOrigoEndpointInfo hands the same
     * reference back.
     */
    public void setOrigoEndpointInfo(final OrigoEndpointInfo origoEndpointInfo) {
        int next = counter + 37;
        int mirror = next % 128;
        counterMirror = mirror;
        boolean even = next % 2 == 0;
        this.endpointInfo = origoEndpointInfo;
        if (!even) {
            mirror += 31;
            counter = mirror % 128;
            if (mirror % 2 == 0) {
                return;
            }
            throw null;
        }
        throw null;
    }

    /**
     * Logs the callback and properties between three decoded fragments, runs the hook-detection
     * guard, then starts the SDK with an adapter that turns SDK results into calls on the Origo
     * callback.
     */
    @Override
    public void applicationStartup(final OrigoMobileKeysCallback callback, OrigoApplicationProperty... propertys) {
        StringBuilder builder = new StringBuilder();
        char key = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        int offset = 19 - View.MeasureSpec.getMode(0);
        int length = (ViewConfiguration.getPressedStateDuration() >> 16) + 46;
        Object[] result = new Object[1];
        decodeString(key, offset, length, result);
        StringBuilder withCallback = builder.append(((String) result[0]).intern()).append(callback);
        char key2 = (char) ExpandableListView.getPackedPositionGroup(0L);
        float maxVolume = AudioTrack.getMaxVolume();
        int offset2 = 66 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        int length2 = 16 - TextUtils.lastIndexOf("", '0');
        Object[] result2 = new Object[1];
        decodeString(key2, offset2, length2, result2);
        // Arrays.toString prints "null" for a null array, so an explicit null property array still
        // produces a log line.
        StringBuilder withProperties = withCallback.append(((String) result2[0]).intern()).append(Arrays.toString(propertys));
        char key3 = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        int offset3 = (ViewConfiguration.getTouchSlop() >> 8) + 82;
        int length3 = 1 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        Object[] result3 = new Object[1];
        decodeString(key3, offset3, length3, result3);
        logger.debug(withProperties.append(((String) result3[0]).intern()).toString());
        // The hook-detection guard runs before the SDK is asked to start.
        dynamicGuards.invokeHookDetectionGuard();

        this.mobileKeys.applicationStartup(
                new MobileKeysCallback() {
                    private static int callbackCounter;
                    private static int callbackCounterMirror = 1;

                    @Override
                    public final void handleMobileKeysTransactionCompleted() {
                        int mirror = callbackCounterMirror;
                        int both = mirror & 0x6d;
                        int either = -(-(mirror ^ 0x6d | both));
                        int next = ((both | either) << 1) - (either ^ both);
                        callbackCounter = next % 128;
                        if (next % 2 == 0) {
                            callback.handleMobileKeysTransactionCompleted();
                            return;
                        }
                        callback.handleMobileKeysTransactionCompleted();
                        ((Object) null).hashCode();
                        throw null;
                    }

                    @Override
                    public final void handleMobileKeysTransactionFailed(final MobileKeysException e) {
                        // The SDK exception is wrapped before it reaches the caller, so Origo
                        // callers see only OrigoMobileKeysException on this path.
                        callback.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(e));
                        int sum = callbackCounterMirror + 42;
                        int next = ~sum + ((sum & ~0) << 1);
                        callbackCounter = next % 128;
                    }
                },
                propertys
        );
        int next = counter + 27;
        counterMirror = next % 128;
        if (next % 2 != 0) {
            return;
        }
        int zero = 39 / 0;
    }

    /**
     * Runs the guard, logs, and wraps progressCallback in a counting adapter. The SDK is asked for
     * an update only when endpoint setup is complete; otherwise a stored flag decides whether
     * completion is reported at once.
     */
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
        // Captured so the anonymous adapter can reach this instance's logger and
        // stopScanningIfIdle.
        final OrigoMobileKeysImpl owner = this;
        final MobileKeysProgressCallback callback = new MobileKeysProgressCallback() {
            private static byte[] stringKeyBytes = null;
            private static int stringKeyOffset;
            private static int lastSlot;
            private static int lastSlot2;
            private static int slotB;
            private static int slotA;
            private static char[] keyChars;
            // These are instance fields, so each endpointUpdate call counts from zero. Only the
            // adapter's static slots are shared between calls.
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
                    // Each progress type increments its own counter. The counts are acted on only
                    // in handleMobileKeysTransactionCompleted, after the whole transaction has
                    // ended.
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
                            // useStringKey records that an ENDPOINT_UPDATED event arrived.
                            // Completion treats that as a change even when no key counter moved.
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
                        // Each SDK event is wrapped and forwarded at once, whatever the counting
                        // did with it.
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
                // The labelled block skips the change handling only when nothing was issued,
                // revoked or updated and no endpoint update arrived. For example, one KEY_UPDATED
                // event makes updateCount 1, so execution falls through to the log line and
                // stopScanningIfIdle.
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
                    // Keys changed, so enforcement and the reader scan are re-evaluated before the
                    // per-event notifications below run.
                    owner.stopScanningIfIdle();
                    int step = slotA + 5;
                    slotB = step % 128;
                    int parity = step % 2;
                }
                int issued = 0;
                // Makes one handleMobileKeyIssueEvent call per KEY_ISSUED event, so two issued
                // keys give two calls, each preceded by a decoded debug line.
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
                // Revocations are passed to OrigoMobileKeysApi the same way, each with a decoded
                // debug line first.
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
                // Makes one handleKeyUpdateEvent call per KEY_UPDATED event, after the issue and
                // revoke notifications.
                for (int updated = 0; updated < updateCount; updated++) {
                    Object[] text = new Object[1];
                    decodeString("", new int[]{}, false, text);
                    owner.logger.debug(((String) text[0]).intern());
                    OrigoMobileKeysApi.getInstance().handleKeyUpdateEvent();
                }
                // The caller's completion comes last, after OrigoMobileKeysApi has been told about
                // every counted event.
                progressCallback.handleMobileKeysTransactionCompleted();
            }

            // A VAULT_CORRUPT error adds a decoded debug line. Every error is then wrapped and
            // passed to the caller's failure handler.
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
                // Works in a fixed order: map the key table, copy the substring, transform each
                // character, rotate, reverse, then subtract. Each step reads the result of the
                // step before it.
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
                    // flags holds the bytes of text. A byte of 1 at a position selects the first
                    // transform for that character, and any other value selects the second.
                    byte[] flags = (byte[]) source;
                    CursorHolder cursorHolder = new CursorHolder();
                    int start = layout[0];
                    int length = layout[1];
                    int subtract = layout[2];
                    int rotation = layout[3];
                    char[] table = keyChars;
                    // Each table character goes through a one-argument method found by reflection.
                    // The Method is cached in methodCache under a fixed key, so later calls skip
                    // the class load and name lookup.
                    if (table != null) {
                        int tableLength = table.length;
                        char[] mapped = new char[tableLength];
                        for (int position = 0; position < tableLength; position++) {
                            char current = table[position];
                            char charValue;
                            try {
                                Object[] args = {(int) current};
                                Object method = com.guard.strings.reflect.ResourceLoader.methodCache.get(-11983955);
                                if (method == null) {
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class<?> cls = (Class<?>) com.guard.strings.reflect.ResourceLoader.loadClass((degrees > 0.0 ? 1
                                            : degrees == 0.0 ? 0 : -1) + 84,
                                            (char) (35829 - (ViewConfiguration.getJumpTapTimeout() >> 16)),
                                            18 - ImageFormat.getBitsPerPixel(0));
                                    byte first = (byte) 0;
                                    byte second = first;
                                    Object[] name = new Object[1];
                                    buildLookupName(first, second, (byte) (second + 3), name);
                                    method = cls.getMethod((String) name[0], int.class);
                                    com.guard.strings.reflect.ResourceLoader.methodCache.put(-11983955, method);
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
                    // start + length must lie within the table, or System.arraycopy throws
                    // IndexOutOfBoundsException.
                    System.arraycopy(table, start, chars, 0, length);
                    // When present, flags is indexed by the same cursor as chars, so it must be at
                    // least length long.
                    if (flags != null) {
                        char[] shifted = new char[length];
                        cursorHolder.index = 0;
                        char previous = '\0';
                        // cursorHolder.index is not incremented by this loop. The reflected method
                        // invoked with the holder at the end of each round moves it, so the loop
                        // ends only when that method advances it.
                        while (cursorHolder.index < length) {
                            if (flags[cursorHolder.index] == 1) {
                                int position = cursorHolder.index;
                                char current = chars[cursorHolder.index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    // The previously produced character is the second argument, so
                                    // each output character depends on the one before it. The
                                    // first character is paired with the null character.
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object method = com.guard.strings.reflect.ResourceLoader.methodCache.get(-1075137416);
                                    if (method == null) {
                                        Class<?> cls = (Class<?>) com.guard.strings.reflect.ResourceLoader.loadClass(KeyEvent.keyCodeFromString("") + 829,
                                                (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 55886),
                                                19 - View.getDefaultSize(0, 0));
                                        byte first = (byte) 0;
                                        byte second = first;
                                        Object[] name = new Object[1];
                                        buildLookupName(first, second, second, name);
                                        method = cls.getMethod((String) name[0], int.class, int.class);
                                        com.guard.strings.reflect.ResourceLoader.methodCache.put(-1075137416, method);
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
                                    Object method = com.guard.strings.reflect.ResourceLoader.methodCache.get(-807475251);
                                    if (method == null) {
                                        int classIndex = (byte) KeyEvent.getModifierMetaStateMask() + 1354;
                                        char classKey = (char) Drawable.resolveOpacity(0, 0);
                                        float volume = AudioTrack.getMinVolume();
                                        method = ((Class<?>) com.guard.strings.reflect.ResourceLoader.loadClass(classIndex, classKey,
                                                (volume > 0.0F ? 1 : volume == 0.0F ? 0 : -1) + 17))
                                                .getMethod("", int.class, int.class);
                                        com.guard.strings.reflect.ResourceLoader.methodCache.put(-807475251, method);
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
                            // previous takes the transformed character, not the source one, before
                            // the cursor moves on.
                            previous = shifted[cursorHolder.index];
                            // Advances the cursor.
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursorHolder;
                                args[0] = cursorHolder;
                                Object method = com.guard.strings.reflect.ResourceLoader.methodCache.get(1107899802);
                                if (method == null) {
                                    int classIndex = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 319;
                                    long uptime = SystemClock.uptimeMillis();
                                    Class<?> cls = (Class<?>) com.guard.strings.reflect.ResourceLoader.loadClass(classIndex,
                                            (char) (1 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1)),
                                            Color.red(0) + 27);
                                    byte first = (byte) 0;
                                    byte second = (byte) stringKeyOffset;
                                    Object[] name = new Object[1];
                                    buildLookupName(first, first, second, name);
                                    method = cls.getMethod((String) name[0], Object.class, Object.class);
                                    com.guard.strings.reflect.ResourceLoader.methodCache.put(1107899802, method);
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
                            // Rotates left by rotation places. With length 5 and rotation 2,
                            // "abcde" becomes "cdeab": the first two characters move to the tail.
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
                    // Reverses the whole array, so "abc" becomes "cba".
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
                    // Subtracts layout[2] from every character, so 'e' (101) with subtract 4
                    // becomes 'a' (97). A value of 0 or less leaves the text as it is.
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

            // Called from the adapter's static block. The offset 8 is later passed as a byte
            // argument when the name of the cursor method is built.
            static void initStringKey() {
                stringKeyBytes = new byte[]{};
                stringKeyOffset = 8;
            }

            // The output is 1 - hiddenlauncher * 3 bytes long. The first byte is contactssdk +
            // 102, and each later byte adds the next delta from stringKeyBytes, read from index 4
            // - hiddenwidgets * 3 onward. With hiddenlauncher 0 the name is a single byte and no
            // delta is read.
            private static void buildLookupName(short hiddenlauncher, byte hiddenwidgets, int contactssdk, Object[] default2) {
                byte[] hwconfig = stringKeyBytes;
                int mmi = 4 - hiddenwidgets * 3;
                int sdkVersion = contactssdk + 102;
                int wifiScoringEnable = 1 - hiddenlauncher * 3;
                byte[] dualsim = new byte[wifiScoringEnable];
                int defaultLocale = wifiScoringEnable - 1;
                int xwallpaper;
                // When stringKeyBytes is null, the read index moves one place further and the
                // first byte also gains defaultLocale.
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

                // String(byte[], int hibyte) puts each byte in the low half of a char with a high
                // byte of 0, so bytes map to characters one to one.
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
            // With endpoint setup complete, the SDK runs the update, the adapter reports back, and
            // the method returns here.
            if (mobileKeys.isEndpointSetupComplete()) {
                int step = counter + 63;
                counterMirror = step % 128;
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
            // For positive uptime and thread time these arguments are key 0, offset 125 and length
            // 16. These match the flag that listMobileKeys checks and that initOIPFlow sets last,
            // when the shifted timing values there are zero.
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
        // A set flag reports completion at once without any SDK call. When the flag is clear,
        // nothing is reported at all.
        if (storedFlag) {
            int step = counter + 5;
            counterMirror = step % 128;
            int parity = step % 2;
            progressCallback.handleMobileKeysTransactionCompleted();
            int next = counter + 67;
            counterMirror = next % 128;
            int parity2 = next % 2;
        }
    }

    /**
     * Runs hook and debugger detection, then picks a path from the type code. Below 8 it runs SDK
     * endpoint setup after a data fetch; otherwise it runs the invitation flow, which needs an
     * OrigoEndPointSetupCallback. Any other callback type gets an IllegalArgumentException thrown
     * at once, with no callback.
     */
    @Override
    public void endpointSetup(final OrigoMobileKeysCallback callback, final String typeCode, final OrigoApplicationProperty... applicationProperties) {
        dynamicGuards.invokeHookDetectionGuard();
        dynamicGuards.invokeDebuggerDetectionGuard();
        // resolveTypeCode returns 8 for an empty or null code, so such codes never take this
        // branch.
        if (resolveTypeCode(typeCode) < 8) {
            int environment = resolveTypeCode(typeCode);
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] environmentLabel = new Object[1];
            decodeString((char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                    255 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1),
                    (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 15, environmentLabel);
            logger.debug(((String) environmentLabel[0]).intern() + environment);

            boolean setupComplete;
            try {
                // A failure to read setup state counts as not set up, so the mismatch check below
                // cannot reject this call.
                setupComplete = isEndpointSetupComplete();
            } catch (OrigoMobileKeysException failure) {
                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                Object[] failureLabel = new Object[1];
                decodeString((char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                        View.resolveSizeAndState(0, 0, 0) + 270,
                        22 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1), failureLabel);
                logger.debug(((String) failureLabel[0]).intern() + failure.getCauseMessage());
                setupComplete = false;
            }

            // -1 means no environment is stored yet. The first setup then stores its own value,
            // which storeSdsSetting raises to at least 8.
            if (loadSdsSetting() != -1) {
                if (environment >= 8) {
                    counter = (counterMirror + 109) % 128;
                    // A completed setup for another environment is rejected.
                    if (loadSdsSetting() != environment) {
                        counterMirror = (counter + 67) % 128;
                        if (counterMirror % 2 == 0) {
                            throw null;
                        }
                        // Only an already completed endpoint is protected. Without one, setup
                        // continues, and the client is initialised from the stored environment
                        // rather than the new one.
                        if (setupComplete) {
                            long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
                            Object[] mismatchMessage = new Object[1];
                            decodeString((char) (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1),
                                    291 - KeyEvent.normalizeMetaState(0),
                                    (ViewConfiguration.getWindowTouchSlop() >> 8) + 59, mismatchMessage);
                            callback.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(
                                    OrigoMobileKeysApiErrorCode.ORIGO_ENVIRONMENT_MISMATCH_ERROR,
                                    ((String) mismatchMessage[0]).intern()));
                            return;
                        }
                    }
                }
            } else {
                counterMirror = (counter + 7) % 128;
                storeSdsSetting(environment);
            }
            // The client is initialised from the stored value, read back after any store above,
            // not from environment directly.
            ApiClient.getInstance().initClient(loadSdsSetting());

            Object[] callbackLabel = new Object[1];
            decodeString((char) (TextUtils.lastIndexOf("", '0') + 1),
                    (ViewConfiguration.getLongPressTimeout() >> 16) + 350,
                    41 - KeyEvent.normalizeMetaState(0), callbackLabel);
            long childPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            float volume = AudioTrack.getMaxVolume();
            Object[] typeCodeLabel = new Object[1];
            decodeString((char) ((childPosition < 0L ? -1 : childPosition == 0L ? 0 : 1) + 1),
                    391 - View.combineMeasuredStates(0, 0),
                    (volume > 0.0F ? 1 : volume == 0.0F ? 0 : -1) + 20, typeCodeLabel);
            Object[] propertiesLabel = new Object[1];
            decodeString((char) View.resolveSize(0, 0), 412 - View.resolveSize(0, 0),
                    28 - View.MeasureSpec.getSize(0), propertiesLabel);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            Object[] closingLabel = new Object[1];
            decodeString((char) View.combineMeasuredStates(0, 0), View.getDefaultSize(0, 0) + 82,
                    scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1, closingLabel);
            logger.debug(((String) callbackLabel[0]).intern() + callback + ((String) typeCodeLabel[0]).intern() + typeCode + ((String) propertiesLabel[0]).intern() + Arrays.toString(applicationProperties) + ((String) closingLabel[0]).intern());
            // Both timed statistics events start before the asynchronous fetch, so their timing
            // covers the fetch as well as the SDK setup.
            OrigoMobileKeysApi.getInstance().initializeTimedEvent(StatisticsEvent.EventType.PERSONALIZATION);
            OrigoMobileKeysApi.getInstance().initializeTimedEvent(StatisticsEvent.EventType.PERSONALIZATION_FAILED);

            final OrigoMobileKeysImpl impl = this;
            // On both completion and failure, this callback reports to OrigoMobileKeysApi first
            // and to the caller second.
            MobileKeysCallback mobileKeysCallback = new MobileKeysCallback() {
                private static int callbackCounter = 1;
                private static int callbackCounterMirror;

                @Override
                public final void handleMobileKeysTransactionCompleted() {
                    callbackCounterMirror = (callbackCounter + 97) % 128;
                    OrigoMobileKeysApi.getInstance().handleMobileKeysTransactionCompleted(impl, typeCode);
                    callback.handleMobileKeysTransactionCompleted();
                    callbackCounterMirror = (callbackCounter + 29) % 128;
                    if (callbackCounterMirror % 2 != 0) {
                        throw null;
                    }
                }

                @Override
                public final void handleMobileKeysTransactionFailed(MobileKeysException failure) {
                    OrigoMobileKeysApi.getInstance().handleMobileKeysTransactionFailed(typeCode,
                            failure);
                    callback.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(
                            failure));
                    callbackCounterMirror = (callbackCounter + 81) % 128;
                    if (callbackCounterMirror % 2 != 0) {
                        int unused = 62 / 0;
                    }
                }
            };
            // The returned provider is not kept.
            getOrigoDataProvider();
            // The SDK callback, type code, properties and caller callback travel inside
            // DataFetchCallback. handleEndpointSetupResult takes the same set of values and starts
            // SDK setup only on ORIGO_NO_ERROR.
            OrigoDataProvider.INSTANCE.fetchData(OrigoMobileKeysApi.getInstance().getApplicationId(), new DataFetchCallback(this, mobileKeysCallback, typeCode, applicationProperties, callback));
            counterMirror = (counter + 93) % 128;
            return;
        }
        // Invitation path. validateAndStartSetup records the callback, code and properties and may
        // reject the code itself, in which case it has already notified the callback.
        if (callback instanceof OrigoEndPointSetupCallback) {
            OrigoEndPointSetupCallback origoCallback = (OrigoEndPointSetupCallback) callback;
            counterMirror = (counter + 115) % 128;
            if (!validateAndStartSetup(origoCallback, typeCode, applicationProperties)) {
                return;
            }
            // A pending provision restored for this code skips the redeem and signals wallet
            // readiness straight away.
            if (walletDataProvider.restorePendingProvision(typeCode)) {
                origoCallback.onWalletSetupReady();
                counterMirror = (counter + 53) % 128;
                if (counterMirror % 2 == 0) {
                    int unused = 66 / 0;
                }
                return;
            }
            // The redeem gets an empty second argument and an ApiSessionImpl that wraps this
            // instance.
            provisioningHelper.startRedeem(typeCode, "", origoCallback, applicationProperties, new ApiSessionImpl(this));
            return;
        }
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        Object[] invalidCallbackMessage = new Object[1];
        decodeString((char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 21435),
                (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 161,
                93 - ExpandableListView.getPackedPositionType(0L), invalidCallbackMessage);
        // Reached when the code resolves to 8 or more but the callback is not an
        // OrigoEndPointSetupCallback.
        throw new IllegalArgumentException(((String) invalidCallbackMessage[0]).intern());
    }


    /**
     * Routes a provisioning response by its target; only GOOGLE_WALLET and OIP are handled. The
     * callback lookup relies on validateAndStartSetup having stored a setup callback.
     */
    final void handleProvisionTarget2(OrigoMobileKeys.Target target, OrigoProvisionResponse response) {
        counterMirror = (counter + 95) % 128;
        // GOOGLE_WALLET ends by signalling wallet readiness to the registered setup callback. OIP
        // continues into the OIP flow with the provisioning response.
        switch (target) {
            case GOOGLE_WALLET: {
                OrigoEndPointSetupCallback result = (OrigoEndPointSetupCallback) this.getOrigoEndPointSetupCallbackListener();
                result.onWalletSetupReady();
                break;
            }
            case OIP: {
                initOIPFlow(response);
                return;
            }
        }
        counter = (counterMirror + 31) % 128;
        if ((counter % 2) == 0) {
            return;
        }
        throw null;
    }

    /**
     * On ORIGO_NO_ERROR, starts SDK endpoint setup with a configuration that holds the properties.
     * Any other code is logged, the stored environment is cleared, and the caller gets a failure
     * carrying that code and message.
     */
    final void handleEndpointSetupResult(MobileKeysCallback mobileKeysCallback, String environment, OrigoApplicationProperty[] applicationProperties, OrigoMobileKeysCallback callback, OrigoMobileKeysApiErrorCode errorCode, String message) {
        counter = (counterMirror + 79) % 128;
        if (errorCode.equals(OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR)) {
            mobileKeys.endpointSetup(mobileKeysCallback, environment, new EndpointSetupConfiguration.Builder().setApplicationProperties(applicationProperties).build());
            return;
        }
        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] errorCodeLabel = new Object[1];
        decodeString((char) KeyEvent.getDeadChar(0, 0), 1642 - TextUtils.indexOf("", '0'),
                46 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1), errorCodeLabel);
        Object[] messageLabel = new Object[1];
        decodeString((char) (44816 - TextUtils.lastIndexOf("", '0')), TextUtils.indexOf("", "", 0) + 1638,
                TextUtils.indexOf("", '0') + 6, messageLabel);
        logger.debug(((String) errorCodeLabel[0]).intern() + errorCode + ((String) messageLabel[0]).intern() + message);
        // Clearing first lets the next endpointSetup store its environment afresh instead of
        // comparing against the one that failed. clearLastStoredEnvironment keeps the value when
        // an endpoint already exists.
        clearLastStoredEnvironment();
        callback.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(errorCode, message));
        counter = (counterMirror + 79) % 128;
    }

    /**
     * Resets the stored environment to -1 only while no endpoint is set up, so an existing
     * endpoint keeps its environment. A failure reading setup state is logged and leaves the
     * setting as it was.
     */
    public void clearLastStoredEnvironment() {
        try {
            if (!isEndpointSetupComplete()) {
                counterMirror = (counter + 79) % 128;
                storeSdsSetting(-1);
            }
        } catch (OrigoMobileKeysException failure) {
            Object[] failureLabel = new Object[1];
            decodeString((char) (7491 - KeyEvent.normalizeMetaState(0)),
                    440 - (ViewConfiguration.getScrollBarSize() >> 8),
                    Color.argb(0, 0, 0, 0) + 55, failureLabel);
            logger.debug(((String) failureLabel[0]).intern() + failure.getCauseMessage());
            return;
        }
        counterMirror = (counter + 105) % 128;
        if (counterMirror % 2 == 0) {
            throw null;
        }
    }

    /**
     * Returns the OrigoDataProvider object; the provider is a single shared object.
     */
    public OrigoDataProvider getOrigoDataProvider() {
        // Hands back the shared INSTANCE; no state of this object is involved.
        OrigoDataProvider result = OrigoDataProvider.INSTANCE;
        counterMirror = (counter + 53) % 128;
        if ((counterMirror % 2 == 0)) {
            int unused = 56 / 0;
        }
        return result;
    }

    /**
     * Returns the per-instance wallet provider created in the constructor.
     */
    public OrigoWalletDataProvider getOrigoWalletDataProvider() {
        counter = (counterMirror + 19) % 128;
        OrigoWalletDataProvider result = walletDataProvider;
        counter = (counterMirror + 109) % 128;
        return result;
    }

    /**
     * Logs, runs the guard and passes an adapter to the SDK. Progress and failure go straight to
     * the caller; completion first runs stopScanningIfIdle and then notifies the caller.
     */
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
                // initNameTable must run before decode, which reads nameTable when it builds
                // method names.
                initNameTable();
                decodeSlot = 0;
                decodeSlot2 = 1;
                callbackCounterMirror = 0;
                callbackCounter = 1;
                // keyOffset is passed to a reflected one-argument method, and its result becomes
                // the shift subtracted from every output character in decode.
                keyOffset = 1717511507;
                useCharInput = true;
                alphabet = new char[]{};
                // useByteInput is tested first in decode and only this block assigns it, so decode
                // takes its byte-input branch.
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
                // stopScanningIfIdle runs before the caller hears of completion, so enforcement
                // has already been re-evaluated when the callback runs.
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
                // SLF4J treats a trailing Throwable that fills no placeholder as the exception to
                // log, so the stack trace is printed with the message.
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
                // Three kinds of input share one table. Bytes are added to offset, while chars and
                // codes have offset subtracted; each looked-up table entry minus shift becomes an
                // output character. Input is read from the end, so output[0] comes from the last
                // element.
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
                // The alphabet is first mapped entry by entry through a cached reflected method
                // before any lookup.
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
                    // state.index is not advanced by this loop itself. The reflected method called
                    // with state on every round moves it, and the loop stops only when it does.
                    while (state.index < state.length) {
                        // Reads the input in reverse. For three bytes b0, b1 and b2, the first
                        // output uses table[b2 + offset]; with offset 127 and b2 = 3 that is
                        // table[130] minus shift.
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
                        // Char input subtracts offset instead of adding it as the byte branch
                        // does.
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
                // This loop advances state.index itself rather than through a reflected call.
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
                // The output is 1 - lengthSeed * 2 bytes long. The first byte is start + 108, and
                // each later byte adds the next nameTable delta from index 4 - index * 2 onward.
                // lengthSeed 0 gives a one-byte name.
                int value = start + 108;
                byte[] table = nameTable;
                int length = 1 - lengthSeed * 2;
                int position = 4 - index * 2;
                byte[] output = new byte[length];
                int last = length - 1;
                int written;
                // Without a table, the read index moves one place further and the first byte
                // becomes last plus the original start index.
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
        // The adapter is handed to the SDK, and its handlers run when the SDK reports on the
        // unregistration.
        this.mobileKeys.unregisterEndpoint(progressCallback);
        int step = counterMirror + 9;
        counter = step % 128;
        int parity = step % 2;
    }

    /**
     * True when the SDK reports setup complete. Otherwise true when a SdsSettings feature is
     * enabled or at least one active Google Wallet card exists. For example, SDK false with the
     * feature off and no cards gives false, while SDK false with one card gives true.
     */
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
                    // listActiveGoogleWalletCards also refreshes the card status listeners, so
                    // this check can notify them as a side effect. The && skips that call when the
                    // feature is enabled.
                    if (!SdsSettings.isEnabled(((String) feature[0]).intern())
                            && listActiveGoogleWalletCards().size() <= 0) {
                        complete = false;
                        break check;
                    }
                }
            } catch (MobileKeysException e) {
                // SDK exceptions are wrapped, and the counter updates below are skipped on this
                // path.
                throw new OrigoMobileKeysException(e);
            }
            int step = counterMirror + 27;
            counter = step % 128;
            int parity = step % 2;
        }
        int step = counter + 39;
        int mirror = counterMirror = step % 128;
        int parity = step % 2;
        int nextStep = mirror + 97;
        counter = nextStep % 128;
        int nextParity = nextStep % 2;
        return complete;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Session openSeosAccessApiSession(SessionParameters sessionParameters) throws OrigoMobileKeysException {
        // Logs the parameters, runs the guard and opens a Seos access session through the SDK,
        // wrapping any SDK exception.
        int entryStep = counterMirror + 81;
        counter = entryStep % 128;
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
        int step = counter + 45;
        counterMirror = step % 128;
        int parity = step % 2;
        return session;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OrigoReaderSession openReaderSession() throws OrigoMobileKeysException {
        // The SDK result is cast to OrigoReaderSession, so the SDK must return that type or a
        // ClassCastException follows. The guard runs before the SDK call.
        int entryStep = counterMirror + 19;
        counter = entryStep % 128;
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
        int step = counter + 5;
        counterMirror = step % 128;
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

    /**
     * Has no guard and no exception handling: the request goes to the SDK right after a log line.
     */
    @Override
    public void scheduleReadback() {
        int entryStep = counterMirror + 101;
        counter = entryStep % 128;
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
        int step = counter + 25;
        counterMirror = step % 128;
        int parity = step % 2;
    }

    /**
     * Lists SDK keys only when endpoint setup is complete, wrapping each in an OrigoMobileKey in
     * SDK order. Before setup the list starts empty.
     */
    @Override
    public List<OrigoMobileKey> listMobileKeys() throws OrigoMobileKeysException {
        Object[] message = new Object[1];
        decodeString((char) (34996 - (ViewConfiguration.getFadingEdgeLength() >> 16)),
                ImageFormat.getBitsPerPixel(0) + 699,
                23 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), message);
        logger.debug(((String) message[0]).intern());
        try {
            List<OrigoMobileKey> keys = new ArrayList<OrigoMobileKey>();

            if (mobileKeys.isEndpointSetupComplete()) {
                counter = (counterMirror + 113) % 128;
                for (MobileKey key : mobileKeys.listMobileKeys()) {
                    keys.add(new OrigoMobileKey(key));
                    counterMirror = (counter + 115) % 128;
                }
            }

            float complexValue = TypedValue.complexToFloat(0);
            char flagChar = (char) (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1);
            int flagStart = Color.argb(0, 0, 0, 0) + 125;
            float complexValue1 = TypedValue.complexToFloat(0);
            int flagLength = 16 - (complexValue1 > 0.0F ? 1 : complexValue1 == 0.0F ? 0 : -1);
            Object[] flagName = new Object[1];
            decodeString(flagChar, flagStart, flagLength, flagName);
            // With the stored flag set, one extra OrigoMobileKey built from a decoded id is
            // appended, so the list can hold an entry even with no SDK setup.
            if (SecurePrefs.getBoolean(((String) flagName[0]).intern())) {
                char keyChar = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                int keyStart = 721 - (ViewConfiguration.getScrollBarSize() >> 8);
                float complexValue2 = TypedValue.complexToFloat(0);
                int keyLength = 23 - (complexValue2 > 0.0F ? 1 : complexValue2 == 0.0F ? 0 : -1);
                Object[] keyId = new Object[1];
                decodeString(keyChar, keyStart, keyLength, keyId);
                keys.add(new OrigoMobileKey(((String) keyId[0]).intern()));
            }

            return keys;
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
    }

    /**
     * Unlike getOrigoEndpointInfo, this queries the SDK on every call after the guard and returns
     * a new OrigoEndpointInfo built around the result.
     */
    @Override
    public OrigoEndpointInfo getEndpointInfo() throws OrigoMobileKeysException {
        char messageChar = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        float minVolume = AudioTrack.getMinVolume();
        Object[] message = new Object[1];
        decodeString(messageChar,
                (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 744,
                (ViewConfiguration.getFadingEdgeLength() >> 16) + 24, message);
        logger.debug(((String) message[0]).intern());
        this.dynamicGuards.invokeHookDetectionGuard();

        OrigoEndpointInfo info;
        try {
            info = new OrigoEndpointInfo(this.mobileKeys.getEndpointInfo());
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
        int next = counterMirror + 55;
        counter = next % 128;
        if (next % 2 != 0) {
            int unused = 77 / 0;
        }
        return info;
    }

    /**
     * The key is identified to the SDK by its AAMS reference. No guard runs before OTP generation.
     */
    @Override
    public String generateOtp(OrigoMobileKey key) throws OrigoMobileKeysException {
        char prefixChar = (char) (View.resolveSizeAndState(0, 0, 0) + 16144);
        int prefixStart = 768 - (KeyEvent.getMaxKeyCode() >> 16);
        float complexValue = TypedValue.complexToFloat(0);
        int prefixLength = (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1) + 38;
        Object[] prefix = new Object[1];
        decodeString(prefixChar, prefixStart, prefixLength, prefix);
        StringBuilder builder = new StringBuilder().append(((String) prefix[0]).intern()).append(key);
        Object[] suffix = new Object[1];
        decodeString((char) ExpandableListView.getPackedPositionType(0L),
                TextUtils.getOffsetAfter("", 0) + 82,
                View.MeasureSpec.getSize(0) + 1, suffix);
        logger.debug(builder.append(((String) suffix[0]).intern()).toString());

        String otp;
        try {
            otp = mobileKeys.generateOtp(key.getAamsRef());
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
        counterMirror = (counter + 113) % 128;
        return otp;
    }

    /**
     * Works like generateOtp, but returns the SDK's OTP counter for the key's AAMS reference.
     */
    @Override
    public long getOtpCounter(OrigoMobileKey key) throws OrigoMobileKeysException {
        Object[] prefix = new Object[1];
        decodeString((char) (Color.red(0) + 32462),
                806 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                40 - View.combineMeasuredStates(0, 0), prefix);
        StringBuilder builder = new StringBuilder().append(((String) prefix[0]).intern()).append(key);
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        char suffixChar = (char) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
        Object[] suffix = new Object[1];
        decodeString(suffixChar,
                82 - View.resolveSize(0, 0),
                1 - (ViewConfiguration.getPressedStateDuration() >> 16), suffix);
        logger.debug(builder.append(((String) suffix[0]).intern()).toString());

        long otpCounter;
        try {
            otpCounter = mobileKeys.getOtpCounter(key.getAamsRef());
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
        counterMirror = (counter + 5) % 128;
        return otpCounter;
    }

    /**
     * Guarded and logged, then the key is activated in the SDK by its AAMS reference. SDK failures
     * become OrigoMobileKeysException.
     */
    @Override
    public void activateKey(OrigoMobileKey key) throws OrigoMobileKeysException {
        dynamicGuards.invokeHookDetectionGuard();
        Object[] prefix = new Object[1];
        decodeString((char) (MotionEvent.axisFromString("") + 7502),
                894 - AndroidCharacter.getMirror('0'),
                View.MeasureSpec.makeMeasureSpec(0, 0) + 38, prefix);
        StringBuilder builder = new StringBuilder().append(((String) prefix[0]).intern()).append(key);
        Object[] suffix = new Object[1];
        decodeString((char) (android.os.Process.myTid() >> 22),
                82 - (android.os.Process.myTid() >> 22),
                (ViewConfiguration.getWindowTouchSlop() >> 8) + 1, suffix);
        logger.debug(builder.append(((String) suffix[0]).intern()).toString());
        try {
            mobileKeys.activateKey(key.getAamsRef());
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
        counter = (counterMirror + 27) % 128;
    }

    /**
     * The counterpart of activateKey: guarded and logged, then the key is deactivated in the SDK.
     */
    @Override
    public void deactivateKey(OrigoMobileKey key) throws OrigoMobileKeysException {
        dynamicGuards.invokeHookDetectionGuard();
        Object[] prefix = new Object[1];
        decodeString((char) Color.blue(0),
                TextUtils.lastIndexOf("", '0', 0, 0) + 885,
                (ViewConfiguration.getFadingEdgeLength() >> 16) + 40, prefix);
        StringBuilder builder = new StringBuilder().append(((String) prefix[0]).intern()).append(key);
        Object[] suffix = new Object[1];
        decodeString((char) TextUtils.getOffsetAfter("", 0),
                82 - View.MeasureSpec.getSize(0),
                1 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), suffix);
        logger.debug(builder.append(((String) suffix[0]).intern()).toString());

        try {
            mobileKeys.deactivateKey(key.getAamsRef());
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
        int next = counter + 111;
        counterMirror = next % 128;
        if (next % 2 == 0) {
            int unused = 86 / 0;
        }
    }

    /**
     * The SDK registration happens first, so if it throws, the local list is left unchanged.
     * ArrayList accepts duplicates, so adding the same listener twice stores it twice.
     */
    @Override
    public void addListener(OrigoMobileKeysListener listener) {
        counter = (counterMirror + 47) % 128;
        char messageChar = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 54223);
        int messageStart = 924 - TextUtils.indexOf("", "", 0);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int messageLength = 53 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        Object[] message = new Object[1];
        decodeString(messageChar, messageStart, messageLength, message);
        logger.debug(((String) message[0]).intern(), listener);
        mobileKeys.addListener(listener);
        listeners.add(listener);
        counterMirror = (counter + 75) % 128;
    }

    /**
     * Removes the listener from the SDK, then removes the first matching entry of the local list.
     * A listener added twice stays in the local list once after one removal.
     */
    @Override
    public void removeListener(OrigoMobileKeysListener listener) {
        counter = (counterMirror + 93) % 128;
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char messageChar = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 6046);
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        int messageStart = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 977;
        int messageLength = 55 - Color.alpha(0);
        Object[] message = new Object[1];
        decodeString(messageChar, messageStart, messageLength, message);
        logger.debug(((String) message[0]).intern(), listener);
        mobileKeys.removeListener(listener);
        listeners.remove(listener);
        counter = (counterMirror + 97) % 128;
    }

    /**
     * Card status listeners stay local. They are notified only when listActiveGoogleWalletCards
     * refreshes the card statuses.
     */
    @Override
    public void addWalletCardStatusListener(OrigoWalletCardStatusListener cardStatusListener) {
        counter = (counterMirror + 15) % 128;
        Object[] message = new Object[1];
        decodeString((char) (TextUtils.indexOf("", '0', 0) + 40343),
                View.combineMeasuredStates(0, 0) + 1031,
                KeyEvent.getDeadChar(0, 0) + 79, message);
        this.logger.debug(((String) message[0]).intern(), cardStatusListener);
        cardStatusListeners.add(cardStatusListener);
        int next = counterMirror + 69;
        counter = next % 128;
        if (next % 2 != 0) {
            int unused = 99 / 0;
        }
    }

    /**
     * Removes the first matching entry. A listener that was never added leaves the list unchanged.
     */
    @Override
    public void removeWalletCardStatusListener(OrigoWalletCardStatusListener cardStatusListener) {
        counterMirror = (counter + 83) % 128;
        Object[] message = new Object[1];
        decodeString((char) TextUtils.getTrimmedLength(""),
                1110 - Color.blue(0),
                TextUtils.getTrimmedLength("") + 82, message);
        this.logger.debug(((String) message[0]).intern(), cardStatusListener);
        this.cardStatusListeners.remove(cardStatusListener);
        int next = counter + 39;
        counterMirror = next % 128;
        if (next % 2 == 0) {
            throw new NullPointerException();
        }
    }

    /**
     * Releases the API session, refreshes enforcement, and stops the reader scan only when
     * enforcement has just switched on and the user is not present. For example, off before and on
     * after the refresh with no active session stops scanning; on before the refresh does nothing.
     */
    final void stopScanningIfIdle() {
        counterMirror = (counter + 13) % 128;
        releaseScanner();
        // The value from before the refresh is kept so a change from off to on can be detected.
        boolean wasEnabled = this.helper.isEnforcementEnabled();
        this.helper.refresh();
        if (!wasEnabled) {
            counter = (counterMirror + 77) % 128;
            if (this.helper.isEnforcementEnabled()) {
                int next = counter + 69;
                counterMirror = next % 128;
                if (next % 2 == 0) {
                    this.isUserPresent();
                    throw new NullPointerException();
                }

                if (!this.isUserPresent()) {
                    // requireNonNull turns a missing reader connection controller into a
                    // NullPointerException instead of silently skipping the stop.
                    Objects.requireNonNull(OrigoMobileKeysApi.getInstance().getOrigiReaderConnectionController())
                            .stopScanning();
                }
            }
        }

        int last = counter + 7;
        counterMirror = last % 128;
        if (last % 2 == 0) {
            throw new NullPointerException();
        }
    }

    /**
     * Releases the ApiSession. stopScanningIfIdle calls this before any enforcement check.
     */
    private void releaseScanner() {
        int next = counterMirror + 25;
        counter = next % 128;
        this.api.release();
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
    }

    /**
     * Reads the helper's current value without refreshing it; only stopScanningIfIdle refreshes.
     */
    @Override
    public boolean isDeviceEnforcementEnabled() {
        counter = (counterMirror + 23) % 128;
        boolean enabled = this.helper.isEnforcementEnabled();
        counterMirror = (counter + 29) % 128;
        return enabled;
    }

    /**
     * With enforcement enabled, turning the screen off stops scanning without any check of user
     * presence. With it disabled, nothing happens.
     */
    @Override
    public void onScreenOff() {
        int next = counter + 59;
        counterMirror = next % 128;
        boolean enabled = this.helper.isEnforcementEnabled();
        if (next % 2 == 0) {
            int unused = 19 / 0;
        }
        if (!enabled) {
            return;
        }

        Objects.requireNonNull(OrigoMobileKeysApi.getInstance().getOrigiReaderConnectionController()).stopScanning();
        counter = (counterMirror + 41) % 128;
    }

    /**
     * Present means an active API session and an unlocked keyguard: active and unlocked gives
     * true, active and locked gives false, and inactive gives false. The keyguard is queried even
     * when no session is active. Because this method is protected, an override changes what
     * stopScanningIfIdle decides.
     */
    protected boolean isUserPresent() {
        counterMirror = (counter + 7) % 128;
        boolean sessionActive = this.api.isSessionActive();
        boolean locked = this.isKeyguardLocked();

        if (sessionActive) {
            int current = counter;
            int next = current + 49;
            counterMirror = next % 128;
            if (next % 2 == 0) {
                int unused = 50 / 0;
            }
            if (locked) {
                return false;
            }
            counterMirror = (current + 3) % 128;
            counter = (counterMirror + 109) % 128;
            return true;
        }

        return false;
    }

    /**
     * The system service name is decoded at runtime and the result is cast to KeyguardManager, so
     * the name must resolve to that service.
     */
    private boolean isKeyguardLocked() {
        counter = (counterMirror + 85) % 128;
        Object[] serviceName = new Object[1];
        decodeString((char) KeyEvent.normalizeMetaState(0),
                1192 - View.combineMeasuredStates(0, 0),
                8 - Gravity.getAbsoluteGravity(0, 0), serviceName);
        boolean locked = ((KeyguardManager) this.context.getSystemService(((String) serviceName[0]).intern()))
                .isKeyguardLocked();

        int next = counterMirror + 81;
        counter = next % 128;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
        return locked;
    }

    /**
     * Guarded pass-through to the SDK for the last authentication info, with SDK exceptions
     * wrapped.
     */
    @Override
    public AuthenticationInfo getLastAuthenticationInfo() throws OrigoMobileKeysException {
        counterMirror = (counter + 29) % 128;
        this.dynamicGuards.invokeHookDetectionGuard();

        AuthenticationInfo info;
        try {
            info = this.mobileKeys.getLastAuthenticationInfo();
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
        counterMirror = (counter + 87) % 128;
        return info;
    }

    /**
     * Counts the active wallet cards. With none, a wallet health check starts with a
     * WalletHealthCallback; with one or more, the setup callback gets
     * MULTIPLE_WALLET_NOT_SUPPORTED, so a second wallet card is refused.
     */
    public void initProvision() {
        int size;
        int secondRadixSecond = counter + 77;
        counterMirror = secondRadixSecond % 128;
        int firstPrimeOrigin = secondRadixSecond % 2;
        if (firstPrimeOrigin == 0) {
            size = listActiveGoogleWalletCards().size();
            int[] iArr = new int[(92 / 0)];
        } else {
            size = listActiveGoogleWalletCards().size();
        }
        if (size == 0) {
            walletHealthCheck(new WalletHealthCallback(this));
            return;
        }
        // The failure goes to the weakly held endpoint-setup callback, so validateAndStartSetup
        // must have stored one.
        getOrigoEndPointSetupCallbackListener().onRedeemSetupFailed(new OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.MULTIPLE_WALLET_NOT_SUPPORTED));
        int interimVal = counter + 7;
        counterMirror = interimVal % 128;
        int floatFormat = interimVal % 2;
    }

    /**
     * Refuses a second identity provider when the stored flag is already set. Otherwise, for a
     * non-null response, it stores the positioning settings, sets the flag, builds the location
     * handle and reports completion. A null response passes the check but reports nothing.
     */
    public void initOIPFlow(OrigoProvisionResponse googleProvisionResponse) {
        int interimVal = counter + 67;
        counterMirror = interimVal % 128;
        // Only one identity provider is supported at a time
        idpCheck:
        {
            if (interimVal % 2 == 0) {
                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                char keyChar = (char) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                int keyOffset = 107 >> android.os.Process.getGidForName("");
                long cpuTime = android.os.Process.getElapsedCpuTime();
                int keyLength = 79 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
                Object[] ObjectArray = new Object[1];
                decodeString(keyChar, keyOffset, keyLength, ObjectArray);
                if (!SecurePrefs.isFlagSet(((String) ObjectArray[0]).intern())) {
                    break idpCheck;
                }
            } else {
                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                char keyChar = (char) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                int keyOffset = android.os.Process.getGidForName("") + 126;
                long cpuTime = android.os.Process.getElapsedCpuTime();
                int keyLength = 17 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
                Object[] ObjectArray = new Object[1];
                decodeString(keyChar, keyOffset, keyLength, ObjectArray);
                if (!SecurePrefs.isFlagSet(((String) ObjectArray[0]).intern())) {
                    break idpCheck;
                }
            }
            getOrigoEndPointSetupCallbackListener().onRedeemSetupFailed(new OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.MULTIPLE_IDP_NOT_SUPPORTED_TEMPORARILY));
            return;
        }
        if (googleProvisionResponse != null) {
            int i = counterMirror + 95;
            counter = i % 128;
            int firstPrimeOrigin = i % 2;
            // Dropping the old handle first makes getOrigoLocationHandle below build a new one
            // from the API key stored next.
            this.locationHandle = null;
            OrigoPositioningResponse origoPositioningResponse = googleProvisionResponse.getProvisioningData().getOrigoPositioningResponse();
            // Persist the positioning settings under their decoded keys
            Object[] ObjectArray = new Object[1];
            decodeString((char) Color.alpha(0), 1262 - TextUtils.getCapsMode("", 0, 0), 16 - KeyEvent.getDeadChar(0, 0), ObjectArray);
            SecurePrefs.putString3(((String) ObjectArray[0]).intern(), origoPositioningResponse.getApiKey());
            float pointLength = PointF.length(0.0F, 0.0F);
            Object[] ObjectArray2 = new Object[1];
            decodeString((char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1), 1200 - Drawable.resolveOpacity(0, 0), TextUtils.getCapsMode("", 0, 0) + 16, ObjectArray2);
            SecurePrefs.putString3(((String) ObjectArray2[0]).intern(), origoPositioningResponse.getType());
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Object[] ObjectArray3 = new Object[1];
            decodeString((char) (48 - AndroidCharacter.getMirror('0')), TextUtils.indexOf("", "", 0) + 1278, 17 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), ObjectArray3);
            SecurePrefs.putString3(((String) ObjectArray3[0]).intern(), origoPositioningResponse.getDeviceTrackingId());
            char keyChar4 = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
            int keyOffset4 = 1293 - TextUtils.lastIndexOf("", '0');
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            Object[] ObjectArray4 = new Object[1];
            decodeString(keyChar4, keyOffset4, 16 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), ObjectArray4);
            SecurePrefs.putString3(((String) ObjectArray4[0]).intern(), origoPositioningResponse.getProvisioningId());
            char keyChar5 = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            int keyOffset5 = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 1310;
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            Object[] ObjectArray5 = new Object[1];
            decodeString(keyChar5, keyOffset5, (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 15, ObjectArray5);
            SecurePrefs.putString3(((String) ObjectArray5[0]).intern(), googleProvisionResponse.getOrganization().getId());
            char keyChar6 = (char) View.MeasureSpec.getMode(0);
            int keyOffset6 = TextUtils.indexOf("", "", 0, 0) + 1326;
            long zoomControlsTimeout2 = ViewConfiguration.getZoomControlsTimeout();
            Object[] ObjectArray6 = new Object[1];
            decodeString(keyChar6, keyOffset6, 17 - (zoomControlsTimeout2 < 0L ? -1 : zoomControlsTimeout2 == 0L ? 0 : 1), ObjectArray6);
            // getSynchronization is called again for each setting. If it returns null, the call
            // throws here, after the earlier strings have already been stored.
            SecurePrefs.putString3(((String) ObjectArray6[0]).intern(), origoPositioningResponse.getSynchronization().getSyncType());
            Object[] ObjectArray7 = new Object[1];
            decodeString((char) (TextUtils.lastIndexOf("", '0', 0, 0) + 29956), (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 1342, (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 16, ObjectArray7);
            SecurePrefs.putLong3(((String) ObjectArray7[0]).intern(), origoPositioningResponse.getSynchronization().getReadInterval());
            Object[] ObjectArray8 = new Object[1];
            decodeString((char) (55675 - (ViewConfiguration.getDoubleTapTimeout() >> 16)), (ViewConfiguration.getScrollDefaultDelay() >> 16) + 1358, View.MeasureSpec.getSize(0) + 16, ObjectArray8);
            SecurePrefs.putLong3(((String) ObjectArray8[0]).intern(), origoPositioningResponse.getSynchronization().getFrequency());
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            char keyChar9 = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 27527);
            int keyOffset9 = 1373 - android.os.Process.getGidForName("");
            long threadTime = SystemClock.currentThreadTimeMillis();
            Object[] ObjectArray9 = new Object[1];
            decodeString(keyChar9, keyOffset9, 17 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), ObjectArray9);
            SecurePrefs.putInt3(((String) ObjectArray9[0]).intern(), origoPositioningResponse.getSynchronization().getRetryAttempt());
            Object[] ObjectArray10 = new Object[1];
            decodeString((char) (ViewConfiguration.getEdgeSlop() >> 16), Color.alpha(0) + 1390, AndroidCharacter.getMirror('0') - 32, ObjectArray10);
            SecurePrefs.putLong3(((String) ObjectArray10[0]).intern(), origoPositioningResponse.getSynchronization().getRetryInterval());
            char keyChar11 = (char) (TextUtils.indexOf("", "", 0) + 20037);
            int keyOffset11 = ExpandableListView.getPackedPositionType(0L) + 1406;
            long threadTime2 = SystemClock.currentThreadTimeMillis();
            Object[] ObjectArray11 = new Object[1];
            decodeString(keyChar11, keyOffset11, (threadTime2 < -1L ? -1 : threadTime2 == -1L ? 0 : 1) + 15, ObjectArray11);
            SecurePrefs.putStringSet3(((String) ObjectArray11[0]).intern(), origoPositioningResponse.getSiteIds());
            Object[] ObjectArray12 = new Object[1];
            decodeString((char) (ViewConfiguration.getScrollDefaultDelay() >> 16), (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 125, 16 - (ViewConfiguration.getLongPressTimeout() >> 16), ObjectArray12);
            // The flag is set only after every setting is written. If a getter throws partway, the
            // flag stays clear and a retry passes the identity-provider check.
            SecurePrefs.setFlag(((String) ObjectArray12[0]).intern());
            getOrigoLocationHandle();
            // Completion goes to the weakly held endpoint-setup callback, not to any callback
            // passed in here.
            getOrigoEndPointSetupCallbackListener().handleMobileKeysTransactionCompleted();
        }
        int i3 = counterMirror + 83;
        counter = i3 % 128;
        int floatFormat = i3 % 2;
    }

    /**
     * Records the callback, code and properties, checks the code, picks the region and settles the
     * stored environment. Returns false after notifying the callback when the code is too short or
     * clashes with an existing endpoint's environment; returns true after initialising the API
     * client.
     */
    private boolean validateAndStartSetup(OrigoEndPointSetupCallback callbackListener, String invitationCode, OrigoApplicationProperty... applicationProperties) {
        this.endPointSetupCallbackRef = new WeakReference<>(callbackListener);
        this.invitationCode = invitationCode;
        this.applicationProperties = applicationProperties;
        // Codes of three characters or fewer are rejected: "ABC" fails, while "XYBQ" passes and
        // its 'B' picks region B.
        if (invitationCode.length() > 3) {
            // The third character of the invitation code selects the region
            char environmentChar = Character.toUpperCase(invitationCode.charAt(2));
            // The comparison is case-insensitive, so 'c' also selects C. Any character other than
            // B or C falls back to A.
            if (environmentChar == 'B') {
                int davelong = counterMirror + 85;
                counter = davelong % 128;
                int longScale = davelong % 2;
                OrigoEnvironment.setRegionCode("B");
            } else if (environmentChar == 'C') {
                OrigoEnvironment.setRegionCode("C");
            } else {
                OrigoEnvironment.setRegionCode("A");
            }
            int valueMappedByCodes = resolveTypeCode(invitationCode);
            Logger tag = this.logger;
            StringBuilder sb = new StringBuilder();
            char keyChar = (char) (ViewConfiguration.getTapTimeout() >> 16);
            int keyOffset = TextUtils.indexOf("", "") + 254;
            float minVolume = AudioTrack.getMinVolume();
            int keyLength = 16 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            Object[] ObjectArray = new Object[1];
            decodeString(keyChar, keyOffset, keyLength, ObjectArray);
            tag.debug(sb.append(((String) ObjectArray[0]).intern()).append(valueMappedByCodes).toString());
            boolean isEndPointExisting;
            try {
                isEndPointExisting = isEndpointSetupComplete();
            } catch (OrigoMobileKeysException ex) {
                Logger tag2 = this.logger;
                StringBuilder sb2 = new StringBuilder();
                char keyChar2 = (char) ExpandableListView.getPackedPositionGroup(0L);
                int keyOffset2 = 270 - View.getDefaultSize(0, 0);
                int keyLength2 = 21 - KeyEvent.keyCodeFromString("");
                Object[] ObjectArray2 = new Object[1];
                decodeString(keyChar2, keyOffset2, keyLength2, ObjectArray2);
                tag2.debug(sb2.append(((String) ObjectArray2[0]).intern()).append(ex.getCauseMessage()).toString());
                isEndPointExisting = false;
            }
            // Nothing is stored yet, so the resolved value is saved, raised to 8 if it is lower.
            if (loadSdsSetting() == -1) {
                int metaDataSDSEnvOrigoMK = counterMirror + 41;
                counter = metaDataSDSEnvOrigoMK % 128;
                int floatFormat = metaDataSDSEnvOrigoMK % 2 != 0 ? 70 : 40;
                storeSdsSetting(valueMappedByCodes);
                if (floatFormat == 70) {
                    ((Object) null).hashCode();
                    throw null;
                }
            } else if (valueMappedByCodes >= 8) {
                int i5 = counter + 123;
                counterMirror = i5 % 128;
                int size = i5 % 2;
                // Example: a stored 9, a code resolving to 10 and an existing endpoint fail with
                // ORIGO_ENVIRONMENT_MISMATCH_ERROR. With no endpoint, setup continues and the
                // client below still uses the stored 9.
                if (loadSdsSetting() != valueMappedByCodes) {
                    int metaDataSDSEnvOrigoMK = counterMirror + 123;
                    counter = metaDataSDSEnvOrigoMK % 128;
                    if (metaDataSDSEnvOrigoMK % 2 != 0) {
                        throw null;
                    }
                    if (isEndPointExisting) {
                        callbackListener.onRedeemSetupFailed(new OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.ORIGO_ENVIRONMENT_MISMATCH_ERROR));
                        return false;
                    }
                }
            }
            // The client uses the stored setting, not the value resolved from this code.
            ApiClient.getInstance().initClient(loadSdsSetting());
            return true;
        }
        callbackListener.onRedeemSetupFailed(new OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.INVALID_INVITATION_CODE));
        return false;
    }

    /**
     * Returns what the weak reference yields. validateAndStartSetup must have set the field before
     * any call here.
     */
    public OrigoEndPointSetupCallback getOrigoEndPointSetupCallbackListener() {
        int interimVal = counterMirror + 41;
        counter = interimVal % 128;
        if (interimVal % 2 == 0) {
            OrigoEndPointSetupCallback callback = this.endPointSetupCallbackRef.get();
            int nextVal = counter + 111;
            counterMirror = nextVal % 128;
            if (nextVal % 2 != 0) {
                return callback;
            }
            ((Object) null).hashCode();
            throw null;
        }
        OrigoEndPointSetupCallback r4 = this.endPointSetupCallbackRef.get();
        throw null;
    }

    /**
     * Returns the wallet setup callback recorded by setupGoogleWallet.
     */
    public OrigoWalletSetupCallback getOrigoWalletSetupCallbackListener() {
        int i = counter + 105;
        counterMirror = i % 128;
        OrigoWalletSetupCallback r5;
        if (i % 2 == 0) {
            r5 = this.walletSetupCallbackRef.get();
            int[] iArr = new int[(66 / 0)];
        } else {
            r5 = this.walletSetupCallbackRef.get();
        }
        return r5;
    }

    /**
     * Repeats the wallet endpoint request with the stored invitation code and properties and the
     * new API key. A missing callback is only logged as an error; the request is still sent with a
     * null callback.
     */
    public void reInitiateWalletProvisioning(String endpointAPIKey) {
        OrigoEndPointSetupCallback walletCallback;
        int willInt = counterMirror + 113;
        counter = willInt % 128;
        boolean callbackMissing;
        if (willInt % 2 == 0) {
            walletCallback = getOrigoEndPointSetupCallbackListener();
            callbackMissing = walletCallback == null;
        } else {
            walletCallback = getOrigoEndPointSetupCallbackListener();
            int[] iArr = new int[(24 / 0)];
            callbackMissing = walletCallback == null;
        }
        if (callbackMissing) {
            Object[] errorArray = new Object[1];
            decodeString((char) View.MeasureSpec.makeMeasureSpec(0, 0), (ViewConfiguration.getScrollDefaultDelay() >> 16) + 1422, 92 - TextUtils.indexOf("", "", 0), errorArray);
            this.logger.error(((String) errorArray[0]).intern());
            int i3 = counterMirror + 59;
            counter = i3 % 128;
            int i4 = i3 % 2;
        }
        Logger tag = this.logger;
        Object[] objArr = new Object[1];
        decodeString((char) TextUtils.getCapsMode("", 0, 0), 1514 - (ViewConfiguration.getEdgeSlop() >> 16), 39 - TextUtils.indexOf("", "", 0), objArr);
        // Logs the code, the key and the property count through placeholders.
        // applicationProperties must be non-null here because its length is read.
        tag.debug(((String) objArr[0]).intern(), this.invitationCode, endpointAPIKey, Integer.valueOf(this.applicationProperties.length));
        this.walletDataProvider.requestEndpointSetup(this.invitationCode, endpointAPIKey, walletCallback, this.applicationProperties);
    }

    /**
     * WALLET_READY_TO_USE with a key requests wallet endpoint setup, and without a key reports
     * UNKNOWN_ERROR. TAP_AND_PAY_NO_ACTIVE_WALLET opens the wallet screen and reports nothing.
     * Every other status is passed unchanged to the setup callback.
     */
    final void handleSetupError(OrigoEndpointSetupErrorResponse errorResponse, String endPointAPIKey) {
        int i = counter + 27;
        counterMirror = i % 128;
        int append = i % 2;
        switch (errorResponse.getStatus()) {
            case WALLET_READY_TO_USE:
                if (endPointAPIKey != null) {
                    // Reuses the invitation code and properties recorded by validateAndStartSetup,
                    // together with the key supplied here.
                    this.walletDataProvider.requestEndpointSetup(this.invitationCode, endPointAPIKey, getOrigoEndPointSetupCallbackListener(), this.applicationProperties);
                    return;
                }
                getOrigoEndPointSetupCallbackListener().onRedeemSetupFailed(new OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.UNKNOWN_ERROR));
                int i5 = counter + 115;
                counterMirror = i5 % 128;
                if (i5 % 2 == 0) {
                    int j = 48 / 0;
                }
                return;
            case TAP_AND_PAY_NO_ACTIVE_WALLET:
                this.walletDataProvider.openWalletScreen();
                return;
            default:
                getOrigoEndPointSetupCallbackListener().onRedeemSetupFailed(errorResponse);
                return;
        }
    }

    /**
     * Creates the location handle from the positioning settings that initOIPFlow stored. The handle
     * is kept until a revoke drops it; the next call then creates a new one.
     */
    public OrigoLocationHandle getOrigoLocationHandle() {
        if (locationHandle == null) {
            Object[] apiKeyName = new Object[1];
            // Passes null as the default, so before any key has been stored the handle is built
            // with a null key.
            decodeString((char) 0, 1262, 16, apiKeyName);
            // This instance becomes the handle's RevokeListener, which lets onRevoke drop the
            // handle.
            locationHandle = new OrigoLocationHandle(context,
                    SecurePrefs.getString3(((String) apiKeyName[0]).intern(), null), this);
        }
        return locationHandle;
    }

    /**
     * Checks that a wallet can take a card. The result reaches the callback, which passes it on to
     * handleSetupError.
     */
    void walletHealthCheck(WalletHealthCallback callback) {
        TapAndPaySetup.startSetup(context, callback);
    }

    /**
     * Refreshes the card status listeners before returning the responses, so every caller,
     * isEndpointSetupComplete and initProvision included, also triggers a status refresh. The list
     * comes from a static method, not from this instance's provider.
     */
    @Override
    public ArrayList<OrigoProvisionResponse> listActiveGoogleWalletCards() {
        int step = counter + 105;
        counterMirror = step % 128;
        if ((step % 2 == 0 ? 25 : 33) != 25) {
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

    /**
     * Opens the wallet card screen for the given serial number through the wallet provider.
     */
    @Override
    public void viewInGoogleWallet(String serialNumber) {
        int step = counter + 71;
        counterMirror = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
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

    /**
     * The callback is stored before provisioning continues, so a lookup made during
     * continueProvisioning already finds it. The caller must keep the callback referenced.
     */
    @Override
    public void setupGoogleWallet(OrigoWalletSetupCallback walletSetupCallback) {
        walletSetupCallbackRef = new WeakReference<>(walletSetupCallback);
        walletDataProvider.continueProvisioning();
        int step = counter + 103;
        counterMirror = step % 128;
        int parity = step % 2;
    }

    // Returns 8 for an empty value or one holding the decoded marker; otherwise the high nibble of
    // the first decoded byte.
    private static int resolveTypeCode(String jsonString) {
        // TextUtils.isEmpty is true for null as well as for an empty string, so a null code also
        // yields 8.
        if ((!TextUtils.isEmpty(jsonString) ? 0 : 1) != 1) {
            int step = counter + 95;
            counterMirror = step % 128;
            if ((step % 2 == 0 ? 1 : 0) != 0) {
                char key = (char) (ViewConfiguration.getMinimumFlingVelocity() / 123);
                int offset = 29713 >>> View.resolveSizeAndState(1, 0, 1);
                int length = 1 / TextUtils.indexOf("", "");
                Object[] result = new Object[1];
                decodeString(key, offset, length, result);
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
            // The high nibble is taken from the int-promoted byte, and the mask clears the sign
            // bits: 0x3A gives 3, and 0x9A (byte -102) gives 9, not a negative value. A result of
            // 8 or more later sends endpointSetup to the invitation path.
            return (ByteDecoder.decode(jsonString.replace(((String) result[0]).intern(), ""))[0] & 0xf0) >> 4;
        }
        return 8;
    }

    /**
     * Writes the environment under a decoded preference name that loadSdsSetting must resolve to
     * the same text.
     */
    private static void storeSdsSetting(int value) {
        int step = counter + 47;
        counterMirror = step % 128;
        int parity = step % 2;
        char key = (char) (KeyEvent.getDeadChar(0, 0) + 56717);
        int offset = 1572 - (ViewConfiguration.getTapTimeout() >> 16);
        int length = 15 - TextUtils.indexOf("", '0', 0, 0);
        Object[] result = new Object[1];
        decodeString(key, offset, length, result);
        // Values below 8 are raised to 8 before storing, except -1, which clears the setting.
        // Storing 3 saves 8, and storing 12 saves 12.
        SecurePrefs.putInt3(((String) result[0]).intern(), value == -1 ? -1 : Math.max(value, 8));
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
     * Reads the preference that storeSdsSetting writes. Both methods decode the name
     * independently, so their arguments must keep producing the same text.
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
        // Returns -1 when nothing has been stored or the setting was cleared. Callers can tell
        // this apart from any stored environment, because storeSdsSetting writes no other value
        // below 8.
        int stored = SecurePrefs.getInt3(((String) result[0]).intern(), -1);
        int next = counter + 23;
        counterMirror = next % 128;
        int nextParity = next % 2;
        return stored;
    }

    /**
     * Drops the location handle so the next getOrigoLocationHandle call creates a fresh one.
     * Nothing else is reset.
     */
    @Override
    public void onRevoke() {
        int current = OrigoMobileKeysImpl.counter;
        int step = current + 73;
        counterMirror = step % 128;
        int marker = step % 2 == 0 ? 64 : 28;
        int zero = 0;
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
        // Works in two passes. The first turns each encoded character into a long through two
        // cached reflected methods; the second narrows the longs to chars. Each value depends on
        // the encoded character, its position, decodeSeed and key, so one source text decodes
        // differently under another key.
        try {
            CounterHolder state = new CounterHolder();
            long[] values = new long[length];
            state.index = 0;
            while (true) {
                // state.index is moved only by the reflected method invoked with state, not by
                // either loop itself. Both passes end only when that method advances it.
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
                            // Casting the long to char keeps only its low 16 bits.
                            chars[state.index] = (char) (int) values[state.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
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
                                    // With byte arguments this call resolves to the (short, short,
                                    // byte, Object[]) overload, because byte widens to short but
                                    // not to char. It builds the method name and does not recurse
                                    // into this method.
                                    decodeString(first, second, (byte) (second - 1), nameOut);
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
                                decodeString(first, second, (byte) (second - 1), nameOut);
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
                // Reads encodedChars at offset + index, so offset + length must stay within that
                // array.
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
                        decodeString(first, second, (byte) second, nameOut);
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
                    args[3] = (int) key;
                    args[2] = seed;
                    args[1] = position;
                    args[0] = longValue;
                    Object method = ResourceLoader.methodCache.get(-1040197129);
                    if (method == null) {
                        // The combining method is looked up by the fixed name j, with three long
                        // parameters and one int.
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
                        decodeString(first, second, (byte) (second - 1), nameOut);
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
            // Checked exceptions from reflection or from the invoked methods leave through
            // rethrowUnchecked without a throws clause.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * This static entry point forwards every argument unchanged to handleEndpointSetupResult on the
     * given instance.
     */
    static void invokeDispatchResult(OrigoMobileKeysImpl impl, MobileKeysCallback callback, String s,
            OrigoApplicationProperty[] propertys, OrigoMobileKeysCallback callback1, OrigoMobileKeysApiErrorCode code,
            String s1) {
        int step = counter + 51;
        counterMirror = step % 128;
        int parity = step % 2;
        impl.handleEndpointSetupResult(callback, s, propertys, callback1, code, s1);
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

    // Fills the character table from its packed form and sets the seed used with it
    static void initTables() {
        try {
            // asCharBuffer reads two bytes per char in big-endian order, the ByteBuffer default.
            // Filling 1688 chars therefore needs at least 3376 bytes, or get throws
            // BufferUnderflowException.
            char[] cs = new char[1688];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(cs, 0, 1688);
            charTable = cs;
            cpuTimeSeed = 5575088173851117102L;
        } catch (Throwable undeclared$) {
            throw rethrowUnchecked(undeclared$);
        }
    }

    /**
     * Sets the byte table and key used by the short-argument decodeString. The static block calls
     * this first.
     */
    static void initDecodeFields() {
        decodeTable = new byte[]{};
        decodeKey = 188;
    }

    /* Builds a string of length * 2 + 1 chars from the decode table and stores it in out[0]. */
    private static void decodeString(short length, short offset, byte start, Object[] out) {
        // The output size is length * 2 + 1, so length 1 gives 3 bytes. The first byte is offset *
        // 3 + 100, and the index moves before each delta is read, so the first delta comes from
        // table[4 - start * 3].
        final byte[] table = decodeTable;
        int index = 3 - start * 3;
        int value = offset * 3 + 100;
        int size = length * 2 + 1;
        final byte[] bytes = new byte[size];
        final int last = size - 1;
        int pos;
        // Without a table, the first byte becomes last plus the starting index instead.
        if (table == null) {
            value = last + index;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            bytes[pos] = (byte) value;
            if (pos == last) {
                // Each byte fills the low half of a char with a high byte of 0.
                out[0] = new String(bytes, 0);
                return;
            }
            pos++;
            value += table[index];
        }
    }

    // Rethrows any throwable unchanged, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
