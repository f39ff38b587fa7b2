package app.dalvario.dev.services;

import android.util.Log;

/**
 * Base of the native services: logs under the service's name.
 */
public abstract class BaseService {
    /**
     * This name is the logcat tag of every message the service logs.
     */
    protected final String name;

    public BaseService(String name) {
        this.name = name;
    }

    protected void LogDebug(String message) {
        Log.d(name, message);
    }

    protected void LogError(String message) {
        Log.e(name, message);
    }
}
