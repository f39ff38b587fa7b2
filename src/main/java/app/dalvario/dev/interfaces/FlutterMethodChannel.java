package app.dalvario.dev.interfaces;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * An integration with a method channel of its own.
 */
public interface FlutterMethodChannel {
    /**
     * The integration creates its channel here, and it must do so before it invokes anything on
     * it.
     */
    void registerMethodChannels(FlutterEngine flutterEngine);
}
