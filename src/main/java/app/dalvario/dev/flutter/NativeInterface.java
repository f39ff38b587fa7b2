package app.dalvario.dev.flutter;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * What the native side offers: the lifecycle calls of the host and the calls the Flutter UI makes
 * over the method channel (NativeMethodChannel dispatches those by these method names).
 */
public interface NativeInterface {
    /**
     * Flutter-facing method names must match a case in NativeMethodChannel.onMethodCall, because
     * an unmatched name is answered with notImplemented.
     */
    void registerMethodChannels(FlutterEngine flutterEngine);

    void init();

    void onPause();

    void onResume();

    /**
     * jsonInput is null when the Dart call passes no argument.
     */
    void createNativeConfig(String jsonInput);

    String handleUserAuthenticated();

    String handleUserDeauthenticated();

    Boolean checkRadioBluetoothOn();

    Boolean checkRadioNfcOn();

    Boolean checkPermissionLocationAlwaysOn();

    Boolean checkPermissionLocationWhenInUse();

    Boolean checkPermissionFineLocation();

    Boolean checkPermissionCoarseLocation();

    Boolean checkPermissionBluetoothOn();

    String requestBackgroundLocation();

    String takeUserToSettingsPage();

    Boolean isBackgroundLocationRequired();

    Boolean doesDeviceHaveBle();

    Boolean doesDeviceHaveNfc();

    String getAndroidApiLevel();
}
