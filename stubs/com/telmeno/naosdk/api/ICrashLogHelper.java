// Stand-in for the positioning engine's native bridge (libnaojni, not available): the crash-log
// helper a beacon-configuration client hands the engine (user id, typed keys and log lines).
package com.telmeno.naosdk.api;

public abstract class ICrashLogHelper {
    public abstract void setUserIdentifier(String identifier);

    public abstract void setBool(String key, boolean value);

    public abstract void setFloat(String key, float value);

    public abstract void setInt(String key, int value);

    public abstract void setString(String key, String value);

    public abstract void log(String message);
}
