// Stand-in for the positioning engine's native bridge (libnaojni, not available): the device
// record the engine is created with.
package com.telmeno.naosdk.api;

public final class DeviceInfo {
    final TMOBILETYPE type;
    final String deviceName;
    final String deviceIMEI;
    final String userAgent;
    final String osVersion;
    final String packageName;

    public DeviceInfo(TMOBILETYPE type, String deviceName, String deviceIMEI, String userAgent, String osVersion,
                      String packageName) {
        this.type = type;
        this.deviceName = deviceName;
        this.deviceIMEI = deviceIMEI;
        this.userAgent = userAgent;
        this.osVersion = osVersion;
        this.packageName = packageName;
    }

    public String getDeviceName() { return deviceName; }

    public String getDeviceIMEI() { return deviceIMEI; }

    public String getOsVersion() { return osVersion; }
}
