/*
 * Binds one MethodChannel on the engine's binary messenger and routes each incoming call by its
 * method name to the held NativeInterface, returning that method's value through the Result.
 * RegisterMethodChannels must run before Dart calls can arrive; until then channel stays null and
 * nothing is answered.
 */
package app.dalvario.dev.flutter;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The method channel between the Flutter UI and NativeService. A call from Dart is answered by the
 * NativeInterface method of the same name; the one argument of createNativeConfig is the JSON text.
 */
public class NativeMethodChannel {
    /**
     * The Dart side must open a channel with exactly this name for its calls to reach this
     * handler.
     */
    public static final String CHANNEL = "app.dalvario.dev/native";

    private final NativeInterface nativeService;
    public MethodChannel channel;

    public NativeMethodChannel(NativeInterface nativeService) {
        this.nativeService = nativeService;
    }

    public void RegisterMethodChannels(FlutterEngine flutterEngine) {
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this::onMethodCall);
    }

    /**
     * Each case replies exactly once through result; if a NativeInterface method throws, the
     * exception leaves this method before success is reached.
     */
    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "createNativeConfig":
                // The argument may be a String, another object or null; toString turns any
                // non-null value into text, so a Map arrives as its toString form rather than
                // JSON, while null is passed on as null.
                nativeService.createNativeConfig(call.arguments == null ? null : call.arguments.toString());
                // createNativeConfig returns nothing, so Dart receives null once the config has
                // been handed over.
                result.success(null);
                break;
            case "handleUserAuthenticated":
                result.success(nativeService.handleUserAuthenticated());
                break;
            case "handleUserDeauthenticated":
                result.success(nativeService.handleUserDeauthenticated());
                break;
            case "checkRadioBluetoothOn":
                result.success(nativeService.checkRadioBluetoothOn());
                break;
            case "checkRadioNfcOn":
                result.success(nativeService.checkRadioNfcOn());
                break;
            case "checkPermissionLocationAlwaysOn":
                result.success(nativeService.checkPermissionLocationAlwaysOn());
                break;
            case "checkPermissionLocationWhenInUse":
                result.success(nativeService.checkPermissionLocationWhenInUse());
                break;
            case "checkPermissionFineLocation":
                result.success(nativeService.checkPermissionFineLocation());
                break;
            case "checkPermissionCoarseLocation":
                result.success(nativeService.checkPermissionCoarseLocation());
                break;
            case "checkPermissionBluetoothOn":
                result.success(nativeService.checkPermissionBluetoothOn());
                break;
            case "requestBackgroundLocation":
                result.success(nativeService.requestBackgroundLocation());
                break;
            case "takeUserToSettingsPage":
                result.success(nativeService.takeUserToSettingsPage());
                break;
            case "isBackgroundLocationRequired":
                result.success(nativeService.isBackgroundLocationRequired());
                break;
            case "doesDeviceHaveBle":
                result.success(nativeService.doesDeviceHaveBle());
                break;
            case "doesDeviceHaveNfc":
                result.success(nativeService.doesDeviceHaveNfc());
                break;
            case "getAndroidApiLevel":
                result.success(nativeService.getAndroidApiLevel());
                break;
            default:
                // Any other name gets notImplemented, which the Dart caller sees as a
                // MissingPluginException.
                result.notImplemented();
        }
    }
}
