/*
 * Drives MainActivity under Robolectric the way Flutter would. A test-side MethodChannel on the
 * engine's messenger stands in for Dart: it sends each call, idles the main looper so posted work
 * runs, and returns the reply. setUp builds a fresh activity for each test and records every call
 * the app makes back to Dart. Tests can then check both the replies and side effects such as
 * permission requests, started intents and log lines.
 */
package app.dalvario.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import app.dalvario.dev.flutter.NativeConfig.NativeConfig;
import app.dalvario.dev.flutter.NativeMethodChannel;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The program as Flutter drives it: MainActivity started by Android, calls sent by Dart on the
 * native method channel, replies and the app's calls back to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String NOT_IMPLEMENTED = "not implemented";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MethodChannel dart;
    /**
     * Filled by the handler set in setUp, in the order the app sends the calls; each test starts
     * with an empty list.
     */
    private final List<MethodCall> callsToDart = new ArrayList<>();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dart = new MethodChannel(activity.getFlutterEngine().getDartExecutor().getDartMessenger(), NativeMethodChannel.CHANNEL);
        // Answering success(null) completes every call from the app to Dart, so none of them is
        // left without a reply.
        dart.setMethodCallHandler((call, result) -> {
            callsToDart.add(call);
            result.success(null);
        });
    }

    private Object call(String method, Object arguments) {
        // A one-slot array lets the anonymous Result write the reply. It stays null when the call
        // gets no answer, the same value a success(null) reply gives.
        Object[] reply = new Object[1];
        dart.invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorCode + ": " + errorMessage;
            }

            @Override
            public void notImplemented() {
                reply[0] = NOT_IMPLEMENTED;
            }
        });
        // Runs the work the call posted to the main thread before the reply is read; without this,
        // a posted reply or a call to Dart would be missed.
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    private void setFeature(String feature, boolean present) {
        shadowOf(activity.getPackageManager()).setSystemFeature(feature, present);
    }

    private boolean logged(String tag, String message) {
        // Matches by substring against any line logged under the tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(message));
    }

    @Test
    public void startRegistersTheChannelAndForwardsPauseAndResume() {
        // The reply is the SDK level Robolectric runs at, as a string, so it changes if the test's
        // SDK configuration changes.
        assertEquals("35", call("getAndroidApiLevel", null));
        setFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        call("handleUserAuthenticated", null);

        // Pausing reaches both services through the activity; only OrigoService's resume log is
        // checked.
        controller.pause();
        assertTrue(logged("NativeService", "onPause..."));
        assertTrue(logged("OrigoService", "onPause..."));
        controller.resume();
        assertTrue(logged("OrigoService", "onResume..."));
    }

    @Test
    public void authenticationBuildsOrigoWhichFailsToLoadAndIsReportedToDart() throws Exception {
        setFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);

        // Features come back as a JSON string. With BLE present, the Origo integration is built
        // and fails, while native stays activated.
        JSONObject features = new JSONObject((String) call("handleUserAuthenticated", null));
        assertTrue(features.getBoolean("NativeActivated"));
        // The SDK's OrigoMobileKeysImpl cannot load: its static block reads an empty string table.
        assertFalse(features.getBoolean("OrigoActivated"));
        assertFalse(features.getBoolean("GallagherActivated"));
        // With BLE present, the first permission requested is fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The failure is reported exactly once, as a logToSentry call with ERROR severity.
        assertEquals(1, callsToDart.size());
        MethodCall log = callsToDart.get(0);
        assertEquals("logToSentry", log.method);
        JSONObject arguments = (JSONObject) log.arguments;
        assertEquals("ERROR", arguments.getString("severity"));
        assertTrue(arguments.getString("message").startsWith("Origo SDK failed to initialise"));

        // A later authentication runs the integration's init again.
        assertEquals(features.toString(), new JSONObject((String) call("handleUserAuthenticated", null)).toString());
        // The second run reports the failure again, so Dart has now received two calls.
        assertEquals(2, callsToDart.size());
        assertEquals("User marked as deauthenticated", call("handleUserDeauthenticated", null));
    }

    @Test
    public void withoutBleOrHceNoIntegrationIsBuilt() throws Exception {
        setFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        setFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, false);

        JSONObject features = new JSONObject((String) call("handleUserAuthenticated", null));
        assertTrue(features.getBoolean("NativeActivated"));
        assertFalse(features.getBoolean("OrigoActivated"));
        // With neither feature present, no permission is requested and nothing is sent to Dart.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(callsToDart.isEmpty());
    }

    @Test
    public void createNativeConfigKeepsTheOldConfigOnBadJson() {
        // A valid config gets a null reply and replaces the service's config.
        assertNull(call("createNativeConfig", "{\"site\":\"a\"}"));
        NativeConfig config = activity.nativeService.getConfig();
        assertNotNull(config);

        call("createNativeConfig", "{\"site\":");
        // Truncated JSON is logged, and the previous config object stays in place, checked by
        // identity.
        assertSame(config, activity.nativeService.getConfig());
        assertTrue(logged("NativeService", "Error in generating config"));
    }

    @Test
    public void deviceAndPermissionQueries() {
        setFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        setFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, false);
        // Only coarse location and Bluetooth scan are granted; each query below follows from that
        // set or from the shadowed features.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN);

        assertEquals(true, call("doesDeviceHaveBle", null));
        assertEquals(false, call("doesDeviceHaveNfc", null));
        assertEquals(false, call("checkPermissionFineLocation", null));
        assertEquals(true, call("checkPermissionCoarseLocation", null));
        // Coarse location alone counts as when-in-use, while always-on is false without background
        // location.
        assertEquals(true, call("checkPermissionLocationWhenInUse", null));
        assertEquals(false, call("checkPermissionLocationAlwaysOn", null));
        // Android 12 on needs both scan and connect.
        assertEquals(false, call("checkPermissionBluetoothOn", null));
        assertEquals(false, call("isBackgroundLocationRequired", null));
        assertEquals(false, call("checkRadioBluetoothOn", null));
        assertEquals(false, call("checkRadioNfcOn", null));
    }

    @Test
    public void backgroundLocationRequestAndSettingsPage() {
        assertEquals("Requested background location", call("requestBackgroundLocation", null));
        // The request appears as the activity's last runtime permission request.
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        assertEquals("Taking user to settings page...", call("takeUserToSettingsPage", null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings intent targets this app's details page through a package: URI.
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // A method the app doesn't handle comes back as notImplemented, not as an error.
        assertEquals(NOT_IMPLEMENTED, call("openTheDoor", null));
    }
}
