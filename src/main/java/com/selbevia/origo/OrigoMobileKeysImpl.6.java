package com.selbevia.origo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.selbevia.origo.api.ApiSession;
import com.selbevia.origo.api.OrigoApplicationProperty;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.sds.internal.SecurePrefs;
import com.selbevia.origo.api.tsm.OrigoEnvironment;
import com.selbevia.origo.ip.OrigoLocationHandle;
import com.selbevia.origo.ip.internal.RevokeListener;
import com.selbevia.origo.network.ApiClient;
import com.selbevia.origo.provisioning.OrigoProvisioning;
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse;
import com.selbevia.origo.provisioning.data.response.OrigoPositioningResponse;
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback;
import com.selbevia.origo.wallet.listener.OrigoWalletSetupCallback;
import com.selbevia.origo.wallet.provider.OrigoWalletDataProvider;

import java.lang.ref.WeakReference;
import org.slf4j.Logger;

/**
 * Bridges the Origo setup flow to the wallet provider and API session. The setup and wallet
 * callbacks are held only weakly, so they must be kept alive by the caller.
 */
public class OrigoMobileKeysImpl implements OrigoMobileKeys, ApiSession.ApiCallbacks, RevokeListener {
    static int counter;
    static int counterMirror;
    private OrigoEndpointInfo endpointInfo;
    private OrigoApplicationProperty[] applicationProperties;
    final Logger logger;
    /**
     * Held weakly, so get() can return null once the caller drops its callback; every reader of
     * this field has to allow for that.
     */
    private WeakReference<OrigoEndPointSetupCallback> endPointSetupCallbackRef;
    private WeakReference<OrigoWalletSetupCallback> walletSetupCallbackRef;
    private String invitationCode;
    private OrigoLocationHandle locationHandle;
    private final Context context;
    private final MobileKeys mobileKeys;
    private final ApiSession apiSession;
    private final MobileKeysHelper helper;
    private final OrigoWalletDataProvider walletDataProvider;

    /**
     * Provisioning goes on only when no active Google Wallet card exists yet. With one or more
     * cards present, setup fails with MULTIPLE_WALLET_NOT_SUPPORTED.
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
        // An empty card list is the only case that reaches the health check, and the check
        // continues through WalletHealthCallback.
        if (size == 0) {
            walletHealthCheck(new WalletHealthCallback(this));
            return;
        }
        // This goes through the weakly held setup callback, so that callback must still be
        // reachable here.
        getOrigoEndPointSetupCallbackListener().onRedeemSetupFailed(new OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.MULTIPLE_WALLET_NOT_SUPPORTED));
        int interimVal = counter + 7;
        counterMirror = interimVal % 128;
        int floatFormat = interimVal % 2;
    }

    /**
     * Stores the positioning settings from a provisioning response and then reports completion.
     * When the stored flag shows an identity provider is already set up, setup fails before
     * anything is written.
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
            // This fails with MULTIPLE_IDP_NOT_SUPPORTED_TEMPORARILY and returns early. The
            // response is neither read nor stored in this case.
            getOrigoEndPointSetupCallbackListener().onRedeemSetupFailed(new OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.MULTIPLE_IDP_NOT_SUPPORTED_TEMPORARILY));
            return;
        }
        // A null response writes nothing and gives no callback, so the caller gets neither success
        // nor failure.
        if (googleProvisionResponse != null) {
            int i = counterMirror + 95;
            counter = i % 128;
            int firstPrimeOrigin = i % 2;
            // The old handle is cleared before the new values are written. getOrigoLocationHandle
            // is then called only after every write below.
            this.locationHandle = null;
            // getProvisioningData, getOrigoPositioningResponse and getSynchronization are
            // dereferenced without checks, so a partial response throws partway through the
            // writes. That leaves only some keys stored.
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
            SecurePrefs.putString3(((String) ObjectArray6[0]).intern(), origoPositioningResponse.getSynchronization().getSyncType());
            Object[] ObjectArray7 = new Object[1];
            decodeString((char) (TextUtils.lastIndexOf("", '0', 0, 0) + 29956), (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 1342, (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 16, ObjectArray7);
            // Read interval, frequency and retry interval are stored as longs, the retry attempt
            // as an int and the site ids as a string set. Readers must use the matching
            // SecurePrefs getter.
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
            // The flag is set only after every value above has been stored. A failure part way
            // through therefore leaves it unset.
            SecurePrefs.setFlag(((String) ObjectArray12[0]).intern());
            getOrigoLocationHandle();
            // Completion is reported only after persistence and the location handle call have
            // finished.
            getOrigoEndPointSetupCallbackListener().handleMobileKeysTransactionCompleted();
        }
        int i3 = counterMirror + 83;
        counter = i3 % 128;
        int floatFormat = i3 % 2;
    }

    /**
     * The callback, invitation code and properties are stored before any validation, so even a
     * rejected code replaces the previous ones. reInitiateWalletProvisioning and handleSetupError
     * later reuse these fields. A null invitation code throws here instead of reporting
     * INVALID_INVITATION_CODE.
     */
    private boolean validateAndStartSetup(OrigoEndPointSetupCallback callbackListener, String invitationCode, OrigoApplicationProperty... applicationProperties) {
        this.endPointSetupCallbackRef = new WeakReference<>(callbackListener);
        this.invitationCode = invitationCode;
        this.applicationProperties = applicationProperties;
        // A code needs at least 4 characters, which also makes charAt(2) in range. Codes of 3 or
        // fewer characters fall through to INVALID_INVITATION_CODE.
        if (invitationCode.length() > 3) {
            // The third character of the invitation code selects the region
            char environmentChar = Character.toUpperCase(invitationCode.charAt(2));
            // The match ignores case, so "b" and "B" both select region B. Any character other
            // than B or C selects region A.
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
                // If the endpoint check throws, the endpoint is treated as absent. This means the
                // mismatch check below cannot block setup in that case.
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
            // -1 means no setting has been stored yet. The first valid code stores its derived
            // value, and later codes never overwrite it here.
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
                if (loadSdsSetting() != valueMappedByCodes) {
                    int metaDataSDSEnvOrigoMK = counterMirror + 123;
                    counter = metaDataSDSEnvOrigoMK % 128;
                    if (metaDataSDSEnvOrigoMK % 2 != 0) {
                        throw null;
                    }
                    // A mismatch blocks setup only when an endpoint already exists. Without an
                    // endpoint, setup continues, but the stored value stays unchanged.
                    if (isEndPointExisting) {
                        callbackListener.onRedeemSetupFailed(new OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.ORIGO_ENVIRONMENT_MISMATCH_ERROR));
                        return false;
                    }
                }
            }
            // The client is always initialised from the stored setting rather than the value
            // derived from this code. The two differ when a mismatch was let through above.
            ApiClient.getInstance().initClient(loadSdsSetting());
            return true;
        }
        callbackListener.onRedeemSetupFailed(new OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.INVALID_INVITATION_CODE));
        return false;
    }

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
     * Repeats endpoint setup with a new endpoint API key, using the code and properties kept by
     * validateAndStartSetup, which must have run first. A missing callback is only logged, and the
     * request still goes ahead with a null callback.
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
        // The log uses placeholder arguments: invitation code, API key and the number of
        // application properties.
        tag.debug(((String) objArr[0]).intern(), this.invitationCode, endpointAPIKey, Integer.valueOf(this.applicationProperties.length));
        this.walletDataProvider.requestEndpointSetup(this.invitationCode, endpointAPIKey, walletCallback, this.applicationProperties);
    }

    /**
     * Chooses the reaction from the setup status. The first mapped status retries setup when an
     * endpoint API key is available, and the second opens the wallet screen. All other statuses
     * are passed unchanged to the setup callback.
     */
    final void handleSetupError(OrigoEndpointSetupErrorResponse errorResponse, String endPointAPIKey) {
        int i = counter + 27;
        counterMirror = i % 128;
        int append = i % 2;
        switch (OrigoMobileKeysImpl$4.$SwitchMap$com$hid$origo$provisioning$OrigoProvisioning$SetupStatus[errorResponse.getStatus().ordinal()]) {
            case 1:
                // A retry needs the endpoint API key; without one, the caller gets UNKNOWN_ERROR
                // instead of the original status.
                if (endPointAPIKey != null) {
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
            case 2:
                // No failure callback is sent on this path, so the flow continues from the wallet
                // screen.
                this.walletDataProvider.openWalletScreen();
                return;
            default:
                getOrigoEndPointSetupCallbackListener().onRedeemSetupFailed(errorResponse);
                return;
        }
    }
}
