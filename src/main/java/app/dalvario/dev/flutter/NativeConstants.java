/*
 * Holds the string keys and severity values shared with the Flutter method channel for the logging
 * call, plus compile-time toggles that decide which native integrations are active.
 */
package app.dalvario.dev.flutter;

public class NativeConstants {
    // Flutter Method Channel
    public static final String LOG_TO_SENTRY = "logToSentry";
    public static final String PARAM_LOG_ERROR = "ERROR";
    public static final String PARAM_LOG_WARNING = "WARNING";
    public static final String PARAM_LOG_INFO = "INFO";


    // Toggles
    static final Boolean TOGGLE_GALLAGHER = false;
    static final Boolean TOGGLE_SAFETRUST = false;
    static final Boolean TOGGLE_ORIGO = true;
    static final Boolean TOGGLE_STID = false;
    static final Boolean TOGGLE_BRIVO = false;
    static final Boolean TOGGLE_OJMAR = false;
    static final Boolean TOGGLE_POINTR = false;
    public static final Boolean TOGGLE_MOBILE_DEVICE = true;
    /**
     * Sentry logging follows the mobile-device toggle, so turning that toggle off also turns off
     * logToSentry in NativeService.
     */
    public static final Boolean TOGGLE_LOG_TO_SENTRY = TOGGLE_MOBILE_DEVICE;

    // Is native service required?
    public static Boolean useNativeService() {
        // TOGGLE_MOBILE_DEVICE and TOGGLE_LOG_TO_SENTRY are not checked here; with the current
        // values TOGGLE_ORIGO alone makes this return true.
        return TOGGLE_GALLAGHER
                || TOGGLE_ORIGO
                || TOGGLE_STID
                || TOGGLE_SAFETRUST
                || TOGGLE_BRIVO
                || TOGGLE_OJMAR
                || TOGGLE_POINTR
                ;
    }


}
