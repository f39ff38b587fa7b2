package com.selbevia.origo;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.api.ApiSession;
import com.selbevia.origo.api.OrigoApplicationProperty;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoMobileKeysListener;
import com.selbevia.origo.api.dynamicGuard.DynamicGuards;
import com.selbevia.origo.api.dynamicGuard.RuntimeGuard;
import com.selbevia.origo.ip.OrigoLocationHandle;
import com.selbevia.origo.ip.internal.LocationProvider;
import com.selbevia.origo.ip.internal.RevokeListener;
import com.selbevia.origo.logger.OrigoLogger;
import com.selbevia.origo.provisioning.redeem.ProvisionRedeemer;
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback;
import com.selbevia.origo.wallet.listener.OrigoWalletCardStatusListener;
import com.selbevia.origo.wallet.listener.OrigoWalletSetupCallback;
import com.selbevia.origo.wallet.provider.OrigoWalletDataProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Serves as the Origo entry point and also as the callback target for its own ApiSession and for
 * revocation events.
 */
public class OrigoMobileKeysImpl implements OrigoMobileKeys, ApiSession.ApiCallbacks, RevokeListener {
    private static final byte[] decodeBytes = null;
    private static final int decodeOffset = 0;
    private static long cpuTimeSeed;
    private static char[] charTable;
    private static int lastSlot;
    private static int lastSlot2;
    static int counter;
    static int counterMirror;
    private OrigoEndpointInfo endpointInfo;
    private OrigoApplicationProperty[] applicationProperties;
    final Logger logger;
    /**
     * Setup callbacks are held weakly so this object never keeps a caller alive; both stay null
     * until a setup call assigns them.
     */
    private WeakReference<OrigoEndPointSetupCallback> endPointSetupCallbackRef;
    private WeakReference<OrigoWalletSetupCallback> walletSetupCallbackRef;
    /**
     * Starts as an empty string rather than null, so readers can use it without a null check.
     */
    private String invitationCode;
    /**
     * Listener lists are created once per instance and never replaced; only their contents change.
     */
    private final List<OrigoMobileKeysListener> listeners;
    private final List<OrigoWalletCardStatusListener> cardStatusListeners;
    private OrigoLocationHandle locationHandle;
    private LocationProvider internalIpHandler;
    private final Context context;
    private final MobileKeys mobileKeys;
    private final ApiSession api;
    private final OrigoHelper helper;
    private final DynamicGuards dynamicGuards;
    private final ProvisionRedeemer provisioningHelper;
    private final OrigoWalletDataProvider walletDataProvider;

    static {
        initStatics();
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
     * The logger is created first so that every later step in construction can already log.
     */
    public OrigoMobileKeysImpl(final MobileKeys mobileKeys, final Context ctx) {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        char key = (char) (3138 - (ViewConfiguration.getPressedStateDuration() >> 16));
        // The digit '0' has no mirrored form, so getMirror returns it unchanged and the offset is
        // 0.
        int offset = AndroidCharacter.getMirror('0') - '0';
        long cpuTime = android.os.Process.getElapsedCpuTime();
        // The length depends on the sign of the CPU time: positive gives 19, zero gives 20,
        // negative gives 21.
        int length = 20 - (cpuTime < 0L ? -1 : (cpuTime == 0L ? 0 : 1));
        Object[] result = new Object[1];
        // the logger name is decoded at runtime
        decodeString(key, offset, length, result);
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
        // ApiSession receives this instance before helper, guards, redeemer and wallet provider
        // are assigned, so any callback made during its construction would see those fields still
        // null.
        this.api = new ApiSession(this, ctx);
        this.helper = new OrigoHelper();
        this.dynamicGuards = new RuntimeGuard(ctx);
        this.provisioningHelper = new ProvisionRedeemer(ctx);
        this.walletDataProvider = new OrigoWalletDataProvider(ctx);
        // Runs last, once every final field has been assigned.
        stopScanningIfIdle();
    }

    public MobileKeys getMobileKeys() {
        // The counters always stay in 0..127 because of the modulo; for example, counter 100 gives
        // next 161 and a mirror of 33.
        int next = counter + 61;
        int mirror = counterMirror = next % 128;
        MobileKeys mobileKeys = this.mobileKeys;
        int after = mirror + 115;
        counter = after % 128;
        return mobileKeys;
    }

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

    @Override
    public void applicationStartup(final OrigoMobileKeysCallback callback, OrigoApplicationProperty... propertys) {
        StringBuilder builder = new StringBuilder();
        char key = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        int offset = 19 - View.MeasureSpec.getMode(0);
        int length = (ViewConfiguration.getPressedStateDuration() >> 16) + 46;
        Object[] result = new Object[1];
        decodeString(key, offset, length, result);
        // The debug line is built from a decoded prefix, then the callback, more decoded text, the
        // property array and a decoded suffix.
        StringBuilder withCallback = builder.append(((String) result[0]).intern()).append(callback);
        char key2 = (char) ExpandableListView.getPackedPositionGroup(0L);
        float maxVolume = AudioTrack.getMaxVolume();
        // With a positive maximum volume such as 1.0, the offset is 66 - 1 = 65.
        int offset2 = 66 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        // lastIndexOf on an empty string finds nothing and returns -1, so the length is 16 + 1 =
        // 17.
        int length2 = 16 - TextUtils.lastIndexOf("", '0');
        Object[] result2 = new Object[1];
        decodeString(key2, offset2, length2, result2);
        // Arrays.toString renders a null property array as "null" instead of throwing, so logging
        // never fails on it.
        StringBuilder withProperties = withCallback.append(((String) result2[0]).intern()).append(Arrays.toString(propertys));
        char key3 = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        int offset3 = (ViewConfiguration.getTouchSlop() >> 8) + 82;
        int length3 = 1 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        Object[] result3 = new Object[1];
        decodeString(key3, offset3, length3, result3);
        logger.debug(withProperties.append(((String) result3[0]).intern()).toString());
        // The hook check runs before the SDK is started, so startup is only requested after the
        // guard has been invoked.
        dynamicGuards.invokeHookDetectionGuard();

        // Wraps the caller's callback so that SDK results reach it through the Origo callback
        // types.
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
                        // The SDK exception is wrapped in an OrigoMobileKeysException before
                        // forwarding, so callers only ever see Origo exception types. The callback
                        // is notified before the counter changes.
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
}
