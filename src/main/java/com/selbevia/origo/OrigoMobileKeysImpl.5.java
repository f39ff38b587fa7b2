package com.selbevia.origo;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.selbevia.origo.api.ApiSession;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.api.OrigoMobileKey;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoMobileKeysListener;
import com.selbevia.origo.api.dynamicGuard.DynamicGuards;
import com.selbevia.origo.api.sds.internal.SecurePrefs;
import com.selbevia.origo.ip.internal.LocationProvider;
import com.selbevia.origo.ip.internal.RevokeListener;
import com.selbevia.origo.wallet.listener.OrigoWalletCardStatusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.slf4j.Logger;

/**
 * Main implementation of the {@link OrigoMobileKeys} interface. Wraps an instance of the
 * Mobile Keys API.
 */
public class OrigoMobileKeysImpl implements OrigoMobileKeys, ApiSession.ApiCallbacks, RevokeListener {

    /**
     * Source of the device enforcement setting. refresh() may change isEnforcementEnabled().
     */
    private final OrigoHelper helper;
    final Logger logger;
    private final Context context;
    /**
     * Session used to test presence and released when scanning goes idle.
     */
    private final ApiSession api;
    /**
     * Underlying SDK instance. Every key operation delegates to it by AAMS reference.
     */
    private final MobileKeys mobileKeys;
    /**
     * Local copy of listeners also registered on mobileKeys. It must stay in step with the SDK
     * registrations.
     */
    private final List<OrigoMobileKeysListener> listeners;
    /**
     * Wallet card listeners, held only here.
     */
    private final List<OrigoWalletCardStatusListener> cardStatusListeners;
    /**
     * Hook-detection checks invoked ahead of sensitive calls.
     */
    private final DynamicGuards dynamicGuards;
    // Integrity counters updated throughout this class; some values deliberately trigger a fault.
    static int counter;
    static int counterMirror;
    private OrigoEndpointInfo endpointInfo;

    private LocationProvider internalIpHandler;

    /**
     * Returns an empty list until endpoint setup is complete, so callers cannot tell "no keys"
     * from "not set up" by the list alone.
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
                // Each SDK key is wrapped one by one. An SDK failure partway discards the partial
                // list, because the exception propagates.
                for (MobileKey key : mobileKeys.listMobileKeys()) {
                    keys.add(new OrigoMobileKey(key));
                    counterMirror = (counter + 115) % 128;
                }
            }

            // complexToFloat(0) is 0, so the sign expression yields 0 and flagLength comes out as
            // 16.
            float complexValue = TypedValue.complexToFloat(0);
            char flagChar = (char) (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1);
            int flagStart = Color.argb(0, 0, 0, 0) + 125;
            float complexValue1 = TypedValue.complexToFloat(0);
            int flagLength = 16 - (complexValue1 > 0.0F ? 1 : complexValue1 == 0.0F ? 0 : -1);
            Object[] flagName = new Object[1];
            decodeString(flagChar, flagStart, flagLength, flagName);
            // When this secure preference flag is set, one extra key built from a fixed identifier
            // is appended after the SDK keys. It is added even when endpoint setup is incomplete.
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

    @Override
    public OrigoEndpointInfo getEndpointInfo() throws OrigoMobileKeysException {
        char messageChar = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        float minVolume = AudioTrack.getMinVolume();
        Object[] message = new Object[1];
        decodeString(messageChar,
                (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 744,
                (ViewConfiguration.getFadingEdgeLength() >> 16) + 24, message);
        logger.debug(((String) message[0]).intern());
        // The hook-detection guard runs before the endpoint is read, so a detected hook acts
        // before any SDK data is returned.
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
            // The OTP is generated from the key's AAMS reference, not the wrapper object. A key
            // without a valid reference fails inside the SDK.
            otp = mobileKeys.generateOtp(key.getAamsRef());
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
        counterMirror = (counter + 113) % 128;
        return otp;
    }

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
            // Reads the counter for the same AAMS reference that generateOtp uses. The value is
            // returned exactly as the SDK reports it.
            otpCounter = mobileKeys.getOtpCounter(key.getAamsRef());
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
        counterMirror = (counter + 5) % 128;
        return otpCounter;
    }

    @Override
    public void activateKey(OrigoMobileKey key) throws OrigoMobileKeysException {
        // The guard runs before logging and before the SDK call, as in deactivateKey and
        // getLastAuthenticationInfo.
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
            // Activation is delegated by AAMS reference. Nothing is cached locally, so state lives
            // only in the SDK.
            mobileKeys.activateKey(key.getAamsRef());
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
        counter = (counterMirror + 27) % 128;
    }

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
        // Removal mirrors addListener on both sides. List.remove drops only the first matching
        // entry, so a duplicate registration needs one call per add.
        mobileKeys.removeListener(listener);
        listeners.remove(listener);
        counter = (counterMirror + 97) % 128;
    }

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

    @Override
    public void removeWalletCardStatusListener(OrigoWalletCardStatusListener cardStatusListener) {
        counterMirror = (counter + 83) % 128;
        Object[] message = new Object[1];
        decodeString((char) TextUtils.getTrimmedLength(""),
                1110 - Color.blue(0),
                TextUtils.getTrimmedLength("") + 82, message);
        this.logger.debug(((String) message[0]).intern(), cardStatusListener);
        // Removes the first equal entry only. Removing a listener that was never added is a no-op
        // on the list.
        this.cardStatusListeners.remove(cardStatusListener);
        int next = counter + 39;
        counterMirror = next % 128;
        if (next % 2 == 0) {
            throw new NullPointerException();
        }
    }

    /**
     * Reads enforcement before refresh() so only a change from disabled to enabled during this
     * call leads to a stop, and the scanner session is always released first.
     */
    final void stopScanningIfIdle() {
        counterMirror = (counter + 13) % 128;
        releaseScanner();
        boolean wasEnabled = this.helper.isEnforcementEnabled();
        this.helper.refresh();
        // If enforcement was already on before the refresh, scanning is left alone here. Stopping
        // it in that case is left to onScreenOff.
        if (!wasEnabled) {
            counter = (counterMirror + 77) % 128;
            if (this.helper.isEnforcementEnabled()) {
                int next = counter + 69;
                counterMirror = next % 128;
                if (next % 2 == 0) {
                    this.isUserPresent();
                    throw new NullPointerException();
                }

                // Scanning stops only when the user is not present, meaning no active API session
                // or a locked keyguard. requireNonNull throws a NullPointerException if no reader
                // connection controller exists yet.
                if (!this.isUserPresent()) {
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
     * Releases the API session. isUserPresent then reports false until a session is active again.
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
     * Reports the helper's current value without calling refresh(), so the result can lag until
     * stopScanningIfIdle runs.
     */
    @Override
    public boolean isDeviceEnforcementEnabled() {
        counter = (counterMirror + 23) % 128;
        boolean enabled = this.helper.isEnforcementEnabled();
        counterMirror = (counter + 29) % 128;
        return enabled;
    }

    @Override
    public void onScreenOff() {
        int next = counter + 59;
        counterMirror = next % 128;
        boolean enabled = this.helper.isEnforcementEnabled();
        if (next % 2 == 0) {
            int unused = 19 / 0;
        }
        // With enforcement off, a screen-off event leaves scanning running.
        if (!enabled) {
            return;
        }

        // Throws a NullPointerException if the reader connection controller has not been created.
        Objects.requireNonNull(OrigoMobileKeysApi.getInstance().getOrigiReaderConnectionController()).stopScanning();
        counter = (counterMirror + 41) % 128;
    }

    /**
     * Presence needs both an active API session and an unlocked keyguard. Either condition alone
     * returns false.
     */
    protected boolean isUserPresent() {
        counterMirror = (counter + 7) % 128;
        // Both checks run before the session test, so the keyguard service is queried even when
        // the session is inactive.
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
     * Looks up the keyguard service by a name built at runtime. The cast assumes the returned
     * service is a KeyguardManager.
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
}
