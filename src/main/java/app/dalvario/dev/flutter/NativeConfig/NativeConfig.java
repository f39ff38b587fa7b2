package app.dalvario.dev.flutter.NativeConfig;

/**
 * The configuration Flutter sends as JSON (createNativeConfig). No setting of it is read on the
 * native side yet, so it declares none; Gson skips the JSON's members.
 */
public class NativeConfig {
}
