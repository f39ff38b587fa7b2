package com.selbevia.origo;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.api.ApiSession;
import com.selbevia.origo.api.OrigoApplicationProperty;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.dynamicGuard.DynamicGuards;
import com.selbevia.origo.ip.internal.RevokeListener;
import com.selbevia.origo.network.ApiClient;
import com.selbevia.origo.network.provider.OrigoDataProvider;
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;
import com.selbevia.origo.provisioning.redeem.ProvisionRedeemer;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback;
import com.selbevia.origo.wallet.listener.OrigoWalletCardStatusListener;
import com.selbevia.origo.wallet.provider.OrigoWalletDataProvider;
import java.util.Arrays;
import java.util.List;
import org.slf4j.Logger;

public class OrigoMobileKeysImpl implements OrigoMobileKeys, ApiSession.ApiCallbacks, RevokeListener {

    final Logger logger;
    private final Context context;
    private final DynamicGuards dynamicGuards;
    private final OrigoWalletDataProvider walletDataProvider;
    private OrigoEndpointInfo endpointInfo;
    private final ApiSession api;
    private final List<OrigoWalletCardStatusListener> cardStatusListeners;
    private final ProvisionRedeemer provisioningHelper;
    private final MobileKeys mobileKeys;
    // Counters stepped alongside the integrity checks throughout the class.
    static int counterMirror;
    static int counter;


    @Override
    public void endpointSetup(final OrigoMobileKeysCallback callback, final String typeCode, final OrigoApplicationProperty... applicationProperties) {
        dynamicGuards.invokeHookDetectionGuard();
        dynamicGuards.invokeDebuggerDetectionGuard();
        // Type codes that resolve below 8 take the SDK endpoint-setup path. Any other code goes
        // through the wallet provisioning path below.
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
                // If the completion state cannot be read, it is logged and treated as not
                // complete, so a stored environment cannot block a new setup.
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

            // A stored value of -1 means no environment is recorded yet. In that case this
            // request's environment is stored and becomes binding.
            if (loadSdsSetting() != -1) {
                if (environment >= 8) {
                    counterMirror = (counter + 109) % 128;
                    // A completed setup for another environment is rejected.
                    if (loadSdsSetting() != environment) {
                        counter = (counterMirror + 67) % 128;
                        if (counter % 2 == 0) {
                            throw null;
                        }
                        // A different stored environment is rejected only when setup has already
                        // completed. An unfinished setup may still switch environments.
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
                counter = (counterMirror + 7) % 128;
                storeSdsSetting(environment);
            }
            // The client is pointed at the stored environment, not the requested one. After a
            // first store the two are equal.
            ApiClient.getInstance().setEnvironment(loadSdsSetting());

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
            // Both the success and failure personalization events are started here. Whichever
            // outcome arrives can then be timed from the start of setup.
            OrigoMobileKeysApi.getInstance().initializeTimedEvent(StatisticsEvent.EventType.PERSONALIZATION);
            OrigoMobileKeysApi.getInstance().initializeTimedEvent(StatisticsEvent.EventType.PERSONALIZATION_FAILED);

            // The enclosing instance is captured so the anonymous callback can hand it to the API
            // on completion.
            final OrigoMobileKeysImpl impl = this;
            MobileKeysCallback mobileKeysCallback = new MobileKeysCallback() {
                private static int callbackCounter = 1;
                private static int callbackCounterMirror;

                @Override
                public final void handleMobileKeysTransactionCompleted() {
                    callbackCounterMirror = (callbackCounter + 97) % 128;
                    // The API is notified before the caller's callback. Internal state is
                    // therefore updated by the time the caller reacts.
                    OrigoMobileKeysApi.getInstance().handleMobileKeysTransactionCompleted(impl, typeCode);
                    callback.handleMobileKeysTransactionCompleted();
                    callbackCounterMirror = (callbackCounter + 29) % 128;
                    if (callbackCounterMirror % 2 != 0) {
                        throw null;
                    }
                }

                @Override
                public final void handleMobileKeysTransactionFailed(MobileKeysException failure) {
                    // The SDK exception is wrapped so callers only ever receive
                    // OrigoMobileKeysException.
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
            // The returned provider is not kept; each call builds a new instance.
            getOrigoDataProvider();
            // Application data is fetched first. The actual endpoint setup continues
            // asynchronously through DataFetchCallback with the same arguments.
            OrigoDataProvider.fetchApplicationData(OrigoMobileKeysApi.getInstance().getApplicationId(), new DataFetchCallback(this, mobileKeysCallback, typeCode, applicationProperties, callback));
            counter = (counterMirror + 93) % 128;
            return;
        }
        // The wallet path reports progress through OrigoEndPointSetupCallback, so a plain
        // OrigoMobileKeysCallback is refused with IllegalArgumentException.
        if (callback instanceof OrigoEndPointSetupCallback) {
            OrigoEndPointSetupCallback origoCallback = (OrigoEndPointSetupCallback) callback;
            counter = (counterMirror + 115) % 128;
            // If validation fails, this returns without starting anything further.
            if (!validateAndStartSetup(origoCallback, typeCode)) {
                return;
            }
            // A pending provision for this type code is resumed, and redeeming is skipped. This
            // avoids starting a second provisioning for the same code.
            if (walletDataProvider.restorePendingProvision(typeCode)) {
                origoCallback.onWalletSetupReady();
                counter = (counterMirror + 53) % 128;
                if (counter % 2 == 0) {
                    int unused = 66 / 0;
                }
                return;
            }
            // An empty string is passed as the second redeem argument on this path.
            provisioningHelper.startRedeem(typeCode, "", origoCallback, applicationProperties, new ApiSessionImpl(this));
            return;
        }
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        Object[] invalidCallbackMessage = new Object[1];
        decodeString((char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 21435),
                (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 161,
                93 - ExpandableListView.getPackedPositionType(0L), invalidCallbackMessage);
        throw new IllegalArgumentException(((String) invalidCallbackMessage[0]).intern());
    }


    final void handleProvisionTarget2(OrigoMobileKeys.Target target, OrigoProvisionResponse response) {
        counter = (counterMirror + 95) % 128;
        // Bodika ends by signalling wallet readiness to the registered setup callback. Mobikey
        // continues into the OIP flow with the provisioning response.
        switch (target) {
            case Bodika: {
                // This cast assumes the registered listener is an OrigoEndPointSetupCallback. Any
                // other type fails with ClassCastException.
                OrigoEndPointSetupCallback result = (OrigoEndPointSetupCallback) this.getOrigoEndPointSetupCallbackListener();
                result.onWalletSetupReady();
                break;
            }
            case Mobikey: {
                initOIPFlow(response);
                return;
            }
        }
        counterMirror = (counter + 31) % 128;
        if ((counterMirror % 2) == 0) {
            return;
        }
        throw null;
    }

    final void handleEndpointSetupResult(MobileKeysCallback mobileKeysCallback, String environment, OrigoApplicationProperty[] applicationProperties, OrigoMobileKeysCallback callback, OrigoMobileKeysApiErrorCode errorCode, String message) {
        counterMirror = (counter + 79) % 128;
        // Only ORIGO_NO_ERROR lets setup reach the mobile keys SDK. Every other code is reported
        // back to the caller as a failure.
        if (errorCode.equals(OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR)) {
            // The application properties from the original request are forwarded unchanged through
            // the setup configuration.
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
        // The stored environment is cleared before the caller is told of the failure. A retry,
        // even with another environment, then starts from an empty setting.
        clearLastStoredEnvironment();
        callback.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(errorCode, message));
        counterMirror = (counter + 79) % 128;
    }

    /**
     * This resets the stored environment to -1 only while endpoint setup is incomplete. A
     * completed setup keeps its environment. If completion cannot be determined, nothing is
     * changed and the error is only logged.
     */
    public void clearLastStoredEnvironment() {
        try {
            if (!isEndpointSetupComplete()) {
                counter = (counterMirror + 79) % 128;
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
        counter = (counterMirror + 105) % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    /**
     * Returns a fresh OrigoDataProvider on every call; no instance is cached.
     */
    public OrigoDataProvider getOrigoDataProvider() {
        OrigoDataProvider result = new OrigoDataProvider();
        counter = (counterMirror + 53) % 128;
        if ((counter % 2 == 0)) {
            int unused = 56 / 0;
        }
        return result;
    }

    /**
     * Returns the wallet data provider held by this instance. This is the same object used for
     * restoring pending provisions.
     */
    public OrigoWalletDataProvider getOrigoWalletDataProvider() {
        counterMirror = (counter + 19) % 128;
        OrigoWalletDataProvider result = walletDataProvider;
        counterMirror = (counter + 109) % 128;
        return result;
    }


}
