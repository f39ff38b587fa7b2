/*
 * Connects the Flutter side of the app to device checks, permission requests and third-party
 * access-control integrations. init must run before registerMethodChannels, because it creates the
 * integration list and the NativeMethodChannel that registration uses. The integration list stays
 * empty until the first handleUserAuthenticated call, which goes through toggleFeatures,
 * initialiseThirdPartyFeatures and setActiveThirdPartyFeatures. That call then returns the
 * NativeFeatures flags to Flutter as JSON. Later lifecycle and logout calls fan out to every
 * integration in the list. logToSentry sends messages back to Flutter on the main thread through
 * the same channel.
 */
package app.dalvario.dev.flutter;

import static app.dalvario.dev.flutter.NativeConstants.LOG_TO_SENTRY;
import static app.dalvario.dev.flutter.NativeConstants.TOGGLE_BRIVO;
import static app.dalvario.dev.flutter.NativeConstants.TOGGLE_GALLAGHER;
import static app.dalvario.dev.flutter.NativeConstants.TOGGLE_LOG_TO_SENTRY;
import static app.dalvario.dev.flutter.NativeConstants.TOGGLE_OJMAR;
import static app.dalvario.dev.flutter.NativeConstants.TOGGLE_ORIGO;
import static app.dalvario.dev.flutter.NativeConstants.TOGGLE_POINTR;
import static app.dalvario.dev.flutter.NativeConstants.TOGGLE_SAFETRUST;
import static app.dalvario.dev.flutter.NativeConstants.TOGGLE_STID;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import app.dalvario.dev.MainActivity;
import app.dalvario.dev.brivo.BrivoInterface;
import app.dalvario.dev.flutter.NativeConfig.NativeConfig;
import app.dalvario.dev.gallagher.GallagherInterface;
import app.dalvario.dev.interfaces.FlutterMethodChannel;
import app.dalvario.dev.interfaces.FlutterThirdPartyIntegration;
import app.dalvario.dev.ojmar.OjmarInterface;
import app.dalvario.dev.origo.OrigoInterface;
import app.dalvario.dev.origo.OrigoService;
import app.dalvario.dev.pointr.PointrInterface;
import app.dalvario.dev.safetrust.services.SafeTrustInterface;
import app.dalvario.dev.services.BaseService;
import app.dalvario.dev.stid.StidInterface;
import app.dalvario.dev.utils.PermissionsUtils;

import com.google.gson.Gson;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.HashMap;

//     NOTE: Use NativeConstants to control what happens here.

public class NativeService extends BaseService implements NativeInterface {
    public static final String TAG = "NativeService";

    /**
     * Filled only by toggleFeatures during the first authentication, and never cleared afterwards,
     * so logout leaves the same instances in place for the next login.
     */
    ArrayList<FlutterThirdPartyIntegration> ThirdPartyIntegrations; // All third party libraries which have implemented the interface
    /**
     * Kept from registerMethodChannels so integrations created later, at first authentication, can
     * register their own channels on the same engine.
     */
    private FlutterEngine flutterEngine;
    private Boolean userAuthenticated = false;
    private Boolean firstAuthentication = true;
    private Context mainActivityContext;
    private final Activity activity;

    private final NativeFeatures nativeFeatures = new NativeFeatures();
    private NativeMethodChannel nativeMethodChannel;
    private NativeConfig nativeConfig;

    /**
     * This is fixed when the object is built; with the current toggles it is true, so
     * toggleFeatures requests location permission.
     */
    private Boolean doFeaturesRequireLocation = (
            TOGGLE_ORIGO
                    || TOGGLE_STID
                    || TOGGLE_GALLAGHER
                    || TOGGLE_BRIVO
                    || TOGGLE_SAFETRUST
                    || TOGGLE_OJMAR
                    || TOGGLE_POINTR
    );

    /**
     * Only the Gallagher toggle needs background location; it is currently false, so
     * isBackgroundLocationRequired returns false.
     */
    private Boolean doFeaturesRequireBackgroundLocation = (
            TOGGLE_GALLAGHER
    );

    public NativeService(MainActivity activity) {
        super("NativeService");

        this.activity = activity;
    }

    /**
     * The context is read lazily from MainActivity's static context and cached on the first
     * non-null result; while that is still null, each call tries again.
     */
    private Context context() {
        if (mainActivityContext == null) {
            mainActivityContext = MainActivity.getStaticContext();
        }
        return mainActivityContext;
    }

    @Override
    public void registerMethodChannels(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
        // nativeMethodChannel is null until init has run, so calling this first would throw.
        nativeMethodChannel.RegisterMethodChannels(flutterEngine);
    }

    @Override
    public void init() {
        ThirdPartyIntegrations = new ArrayList<>();
        nativeMethodChannel = new NativeMethodChannel(this);
    }

    @Override
    public void onPause() {
        LogDebug("onPause...");
        // Before the first authentication the list is empty, so pause and resume reach no
        // integration.
        for (FlutterThirdPartyIntegration thirdPartyIntegration : ThirdPartyIntegrations) {
            thirdPartyIntegration.onPause();
        }
    }

    @Override
    public void onResume() {
        LogDebug("onResume...");
        for (FlutterThirdPartyIntegration thirdPartyIntegration : ThirdPartyIntegrations) {
            thirdPartyIntegration.onResume();
        }
    }

    @Override
    public void createNativeConfig(String jsonInput) {
        try {
            Gson gson = new Gson();
            // If parsing throws, the error is logged and nativeConfig keeps its earlier value,
            // which is null before any successful call.
            nativeConfig = gson.fromJson(jsonInput, NativeConfig.class);
        } catch (Exception ex) {
            LogError("Error in generating config: " + ex.getMessage());
        }
    }

    public NativeConfig getConfig() {
        return nativeConfig;
    }

    @Override
    public String handleUserAuthenticated() {
        userAuthenticated = true;
        // Only the first authentication creates and registers integrations. Later ones re-run init
        // and checkSetup on the existing instances, and only when TOGGLE_ORIGO is set; method
        // channels are not registered again.
        if (firstAuthentication) { // First user authentication of app session.
            initialiseThirdPartyFeatures();
            setActiveThirdPartyFeatures();
        } else if (TOGGLE_ORIGO) {
            // If the user authenticates again, we need to call setup again.
            for (FlutterThirdPartyIntegration flutterThirdPartyIntegration : ThirdPartyIntegrations) {
                flutterThirdPartyIntegration.init();
                flutterThirdPartyIntegration.checkSetup();
            }
        }
        Gson gson = new Gson();
        // setActiveThirdPartyFeatures runs only on the first authentication, so later logins
        // return the same flags that were computed then.
        String json = gson.toJson(nativeFeatures);
        // This is cleared only after the work above finishes, so if that work throws, the next
        // call takes the first-authentication path again.
        firstAuthentication = false;
        return json;
    }

    @Override
    public String handleUserDeauthenticated() {
        // The integrations are told to log out but stay in the list, so a later login takes the
        // re-initialise branch instead of creating new ones.
        userAuthenticated = false;
        for (FlutterThirdPartyIntegration flutterThirdPartyIntegration : ThirdPartyIntegrations) {
            flutterThirdPartyIntegration.runLogoutProcess();
        }
        return "User marked as deauthenticated";
    }

    private void initialiseThirdPartyFeatures() {
        toggleFeatures();
        for (FlutterThirdPartyIntegration flutterThirdPartyIntegration : ThirdPartyIntegrations) {
            flutterThirdPartyIntegration.init();
            // Only integrations that also implement FlutterMethodChannel get their own channels.
            // They use the engine stored earlier, so registerMethodChannels must have run before
            // the first authentication.
            if (flutterThirdPartyIntegration instanceof FlutterMethodChannel) {
                ((FlutterMethodChannel) flutterThirdPartyIntegration).registerMethodChannels(flutterEngine);
            }
            flutterThirdPartyIntegration.checkSetup();
        }
    }

    private void setActiveThirdPartyFeatures() {
        // NativeActivated is set even when the list is empty. Each vendor flag is set from
        // integrationIsLoaded only when an integration of that type is present, and since the
        // checks are separate ifs, one object that implements several of these interfaces sets
        // several flags.
        nativeFeatures.NativeActivated = true;
        for (FlutterThirdPartyIntegration flutterThirdPartyIntegration : ThirdPartyIntegrations) {
            if (flutterThirdPartyIntegration instanceof OrigoInterface) {
                nativeFeatures.OrigoActivated = flutterThirdPartyIntegration.integrationIsLoaded();
            }
            if (flutterThirdPartyIntegration instanceof SafeTrustInterface) {
                nativeFeatures.SafeTrustActivated = flutterThirdPartyIntegration.integrationIsLoaded();
            }
            if (flutterThirdPartyIntegration instanceof StidInterface) {
                nativeFeatures.StidActivated = flutterThirdPartyIntegration.integrationIsLoaded();
            }
            if (flutterThirdPartyIntegration instanceof GallagherInterface) {
                nativeFeatures.GallagherActivated = flutterThirdPartyIntegration.integrationIsLoaded();
            }
            if (flutterThirdPartyIntegration instanceof BrivoInterface) {
                nativeFeatures.BrivoActivated = flutterThirdPartyIntegration.integrationIsLoaded();
            }
            if (flutterThirdPartyIntegration instanceof OjmarInterface) {
                nativeFeatures.OjmarActivated = flutterThirdPartyIntegration.integrationIsLoaded();
            }

            if (flutterThirdPartyIntegration instanceof PointrInterface) {
                nativeFeatures.PointrActivated = flutterThirdPartyIntegration.integrationIsLoaded();
            }
        }
    }

    private void toggleFeatures() {
        // If the device has neither BLE nor NFC host card emulation, nothing is added. The list
        // stays empty and every vendor flag keeps its default.
        if (doesDeviceHaveBle() || doesDeviceHaveNfc()) {
            // Third Party Libraries

            if (doFeaturesRequireLocation) {
                // May be better in Flutter to prevent confusing UX flow for users? Right now we ask when we don't know how it's going to be used.
                PermissionsUtils.requestLocationPermissions(activity);
            }

            // Origo is the only integration this method adds, so the other toggles have no effect
            // on the list here.
            if (TOGGLE_ORIGO) {
                ThirdPartyIntegrations.add(new OrigoService((MainActivity) activity, this));
            }

        }
    }

    // *Check and manage device status* \\

    @Override
    public Boolean checkRadioBluetoothOn() {
        // A null default adapter means the device has no Bluetooth hardware, which counts the same
        // as Bluetooth being off.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            // Device doesn't support Bluetooth
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            return false;
        }
        return true;
    }

    @Override
    public Boolean checkRadioNfcOn() {
        NfcManager nfcManager = (NfcManager) context().getSystemService(Context.NFC_SERVICE);
        // The adapter is null on devices without NFC; the short-circuit on the next line returns
        // false in that case, so isEnabled is never called on null.
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    @Override
    public Boolean checkPermissionLocationAlwaysOn() {
        // The result reflects only ACCESS_BACKGROUND_LOCATION, with no fallback to the foreground
        // location permissions.
        int permissionStatus = ContextCompat.checkSelfPermission(context(), Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        if (PackageManager.PERMISSION_GRANTED != permissionStatus) {
            return false;
        }
        return true;
    }

    @Override
    public Boolean checkPermissionLocationWhenInUse() {
        // Either grant is enough: for example, coarse granted and fine denied still returns true.
        int permissionStatusLow = ContextCompat.checkSelfPermission(context(), Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionStatusHigh = ContextCompat.checkSelfPermission(context(), Manifest.permission.ACCESS_COARSE_LOCATION);
        if (PackageManager.PERMISSION_GRANTED == permissionStatusLow || PackageManager.PERMISSION_GRANTED == permissionStatusHigh) {
            return true;
        }
        return false;
    }

    @Override
    public Boolean checkPermissionFineLocation() {
        int permissionStatus = ContextCompat.checkSelfPermission(context(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (PackageManager.PERMISSION_GRANTED == permissionStatus) {
            return true;
        }
        return false;
    }

    @Override
    public Boolean checkPermissionCoarseLocation() {
        int permissionStatus = ContextCompat.checkSelfPermission(context(), Manifest.permission.ACCESS_COARSE_LOCATION);
        if (PackageManager.PERMISSION_GRANTED == permissionStatus) {
            return true;
        }
        return false;
    }

    @Override
    public Boolean checkPermissionBluetoothOn() {
        return PermissionsUtils.hasBluetoothPermissions(activity);
    }

    @Override
    public String requestBackgroundLocation() {
        PermissionsUtils.requestBackgroundLocationPermissions(activity);
        return "Requested background location";
    }

    @Override
    public String takeUserToSettingsPage() {
        PermissionsUtils.takeUserToSettingsPage(activity);
        return "Taking user to settings page...";
    }

    // *Application method control* \\

    @Override
    public Boolean isBackgroundLocationRequired() {
        // This only reports the fixed field set at construction, with no runtime permission check.
        if(doFeaturesRequireBackgroundLocation) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Boolean doesDeviceHaveBle() {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    public Boolean doesDeviceHaveNfc() {
        // The check uses the host card emulation feature, so a device with NFC but no HCE support
        // is reported as having no NFC.
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }

    @Override
    public String getAndroidApiLevel() {
        // Build.VERSION.SDK_INT is returned as decimal text; for example, API level 33 gives "33".
        String apiLevel = String.valueOf(Build.VERSION.SDK_INT);
        return apiLevel;
    }

    // *Logging* \\

    public void logToSentry(String severity, String message) {
        // When the toggle is off, the message is dropped without touching the channel.
        if (!TOGGLE_LOG_TO_SENTRY) {
            return;
        }
        HashMap<String, Object> messageMap = new HashMap<>();
        messageMap.put("message", message);
        messageMap.put("severity", severity);
        // The callback is run on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Flutter method channels must be called from the platform main thread, which is why the
        // call is posted to the main Looper instead of made on the caller's thread.
        mainHandler.post(() -> InvokeCallback(LOG_TO_SENTRY, messageMap));
    }

    private void InvokeCallback(final String method, HashMap<String,Object> args) {
        // The posted task reads nativeMethodChannel.channel when it runs, so init and channel
        // registration must have happened by then.
        nativeMethodChannel.channel.invokeMethod(method, args);
    }



}
