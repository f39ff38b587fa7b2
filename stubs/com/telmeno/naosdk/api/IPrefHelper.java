// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// preference store the engine reads and writes its settings through.
package com.telmeno.naosdk.api;

public abstract class IPrefHelper {
    public abstract boolean contains(String name);

    public abstract boolean getPreferenceBool(String name, boolean defaultValue);

    public abstract boolean getPreferenceBoolForKey(String name, String key, boolean defaultValue);

    public abstract double getPreferenceDouble(String name, double defaultValue);

    public abstract int getPreferenceInt(String name, int defaultValue);

    public abstract long getPreferenceLong(String name, long defaultValue);

    public abstract String getPreferenceString(String name, String defaultValue);

    public abstract void setPreferenceBool(String name, boolean value);

    public abstract void setPreferenceBoolForKey(String name, String key, boolean value);

    public abstract void setPreferenceDouble(String name, double value);

    public abstract void setPreferenceInt(String name, int value);

    public abstract void setPreferenceLong(String name, long value);

    public abstract void setPreferenceString(String name, String value);
}
