package app.dalvario.dev.interfaces;

/**
 * A third party integration that NativeService builds on first authentication and drives through
 * the app's lifecycle.
 */
public interface FlutterThirdPartyIntegration {
    void init();

    void checkSetup();

    void onPause();

    void onResume();

    void runLogoutProcess();

    /**
     * OrigoService answers false whenever its init failed.
     */
    Boolean integrationIsLoaded();
}
