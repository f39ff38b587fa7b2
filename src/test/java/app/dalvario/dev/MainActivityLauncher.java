package app.dalvario.dev;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import app.dalvario.dev.flutter.NativeMethodChannel;
import app.dalvario.dev.origo.OrigoService;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program: MainActivity under Robolectric, with this class in the Dart side's place. It
 * reads method calls from the file named by -Dcalls (one a line: the method name, then its argument
 * as JSON), sends each over the native channel, and prints each reply and each call the app sends
 * to Dart. Not a test: run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLauncher {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The device: a phone with Bluetooth LE, as the integrations need.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        DartExecutor dartExecutor = activity.getFlutterEngine().getDartExecutor();
        // Stands in for Dart on both channels: each call from the app is printed and answered with
        // success(null).
        for (String name : new String[]{NativeMethodChannel.CHANNEL, OrigoService.CHANNEL}) {
            new MethodChannel(dartExecutor.getDartMessenger(), name).setMethodCallHandler((call, result) -> {
                System.out.println("app -> dart [" + name + "] " + call.method + " " + call.arguments);
                result.success(null);
            });
        }
        MethodChannel channel = new MethodChannel(dartExecutor.getDartMessenger(), NativeMethodChannel.CHANNEL);
        // Without -Dcalls the property is null and the run fails here.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            // E.g. "getAndroidApiLevel" gives that method and null arguments; "createNativeConfig
            // "{}"" gives createNativeConfig and the string {}.
            String method = space < 0 ? line : line.substring(0, space);
            // Only the first JSON value is read and any text after it is ignored; malformed JSON
            // throws and ends the run.
            Object arguments = space < 0 ? null : new JSONTokener(line.substring(space + 1)).nextValue();
            System.out.println("dart -> app " + method + (arguments == null ? "" : " " + arguments));
            channel.invokeMethod(method, arguments, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    System.out.println("  reply: " + result);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    System.out.println("  error: " + errorCode + " " + errorMessage);
                }

                @Override
                public void notImplemented() {
                    System.out.println("  not implemented");
                }
            });
            // Runs what the call posted to the main thread (logToSentry).
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
