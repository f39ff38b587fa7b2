package app.dalvario.dev;

import android.content.Context;

import app.dalvario.dev.flutter.NativeConstants;
import app.dalvario.dev.flutter.NativeService;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's entry Activity. It hosts the Flutter UI and, when any integration is toggled on, the
 * NativeService that answers the UI's method channel calls.
 */
public class MainActivity extends FlutterActivity {
    /**
     * This holds the Activity itself, and it stays null until configureFlutterEngine has run.
     */
    private static Context staticContext;

    NativeService nativeService;

    public static Context getStaticContext() {
        return staticContext;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // This is set before NativeService is built, so code run from init() or the channels
        // already finds a context.
        staticContext = this;
        // When this is false, nativeService stays null and no method channel is registered for the
        // UI.
        if (NativeConstants.useNativeService()) {
            nativeService = new NativeService(this);
            nativeService.init();
            nativeService.registerMethodChannels(flutterEngine);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This check is needed because nativeService is null whenever the native service is off.
        if (nativeService != null) {
            nativeService.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeService != null) {
            nativeService.onResume();
        }
    }
}
