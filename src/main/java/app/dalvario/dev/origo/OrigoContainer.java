package app.dalvario.dev.origo;

import com.selbevia.origo.api.OrigoMobileKeysApi;

/**
 * Holds the app's one handle on the Origo SDK.
 */
public class OrigoContainer {
    private static OrigoContainer instance;

    /**
     * This is fetched once, when the single container is built.
     */
    public final OrigoMobileKeysApi mobileKeysFactory = OrigoMobileKeysApi.getInstance();

    /**
     * The method is synchronized so two threads cannot each build a container.
     */
    public static synchronized OrigoContainer getInstance() {
        if (instance == null) {
            instance = new OrigoContainer();
        }
        return instance;
    }
}
