package app.dalvario.dev.origo;

import app.dalvario.dev.MainActivity;
import app.dalvario.dev.flutter.NativeConstants;
import app.dalvario.dev.flutter.NativeService;
import app.dalvario.dev.interfaces.FlutterMethodChannel;
import app.dalvario.dev.interfaces.FlutterThirdPartyIntegration;
import app.dalvario.dev.services.BaseService;

import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoMobileKeysProgressCallback;
import com.selbevia.origo.api.OrigoProgressEvent;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Origo mobile keys integration. It starts the SDK through OrigoInitialiser; when the SDK fails
 * to start, the failure is logged (also to Sentry through NativeService) and the integration stays
 * not loaded, so the rest of the app goes on without it.
 */
public class OrigoService extends BaseService implements FlutterThirdPartyIntegration, OrigoInterface, FlutterMethodChannel {
    public static final String CHANNEL = "app.dalvario.dev/origo";
    public static final String ENDPOINT_SETUP_COMPLETE = "endpointSetupComplete";

    private final NativeService nativeService;
    private MethodChannel channel;
    /**
     * This is false until init succeeds; while it is false, checkSetup and runLogoutProcess return
     * at once.
     */
    private boolean loaded;

    public OrigoService(MainActivity activity, NativeService nativeService) {
        super("OrigoService");
        this.nativeService = nativeService;
    }

    @Override
    public void init() {
        try {
            new OrigoInitialiser().initializeOrigo();
            // This is reached only when initializeOrigo returns normally, so any throw leaves
            // loaded false.
            loaded = true;
        } catch (Exception | LinkageError e) {
            // LinkageError: an SDK class that fails to load (ExceptionInInitializerError, then
            // NoClassDefFoundError on each later use).
            loaded = false;
            // The cause is put into the text because the same string is what goes to Sentry.
            logError("Origo SDK failed to initialise: " + e + (e.getCause() == null ? "" : ", caused by " + e.getCause()));
        }
    }

    @Override
    public void registerMethodChannels(FlutterEngine flutterEngine) {
        // No call handler is set, so this channel only carries calls from native to Dart.
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);
    }

    @Override
    public void checkSetup() {
        // If registerMethodChannels has not run, channel is null, and the NullPointerException
        // that follows is caught and logged below.
        if (!loaded) {
            return;
        }
        try {
            // The endpoint state is sent to Dart as a boolean, and no reply is awaited.
            channel.invokeMethod(ENDPOINT_SETUP_COMPLETE, mobileKeys().isEndpointSetupComplete());
        } catch (Exception | LinkageError e) {
            logError("Origo endpoint setup check failed: " + e);
        }
    }

    @Override
    public void onPause() {
        // Scanning is configured to go on in the background, so nothing stops here.
        LogDebug("onPause...");
    }

    @Override
    public void onResume() {
        LogDebug("onResume...");
    }

    @Override
    public void runLogoutProcess() {
        if (!loaded) {
            return;
        }
        // Logging out removes this device's endpoint and with it the user's keys.
        try {
            // The result comes later through the callback, so this method returns first and never
            // rethrows a failure.
            mobileKeys().unregisterEndpoint(new OrigoMobileKeysProgressCallback() {
                @Override
                public void handleMobileKeysTransactionCompleted() {
                    LogDebug("Origo endpoint unregistered");
                }

                @Override
                public void handleMobileKeysTransactionFailed(OrigoMobileKeysException e) {
                    logError("Origo endpoint unregistration failed: " + e);
                }

                @Override
                public void handleMobileKeysTransactionProgress(OrigoProgressEvent event) {
                }
            });
        } catch (Exception | LinkageError e) {
            logError("Origo endpoint unregistration failed: " + e);
        }
    }

    @Override
    public Boolean integrationIsLoaded() {
        return loaded;
    }

    private OrigoMobileKeys mobileKeys() {
        // The handle is looked up on each call, so this service holds no SDK handle of its own.
        return OrigoContainer.getInstance().mobileKeysFactory.getMobileKeys();
    }

    private void logError(String message) {
        // Every error goes both to logcat and to Sentry at error level.
        LogError(message);
        nativeService.logToSentry(NativeConstants.PARAM_LOG_ERROR, message);
    }
}
