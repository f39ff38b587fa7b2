/*
 * Stand-in for the outside mobile-keys SDK (com.assaabloy.mobilekeys.api.ble), which is not
 * available here: how readers are scanned for.
 */
package com.assaabloy.mobilekeys.api.ble;

public final class ScanConfiguration {
    private final boolean allowBackgroundScanning;

    public ScanConfiguration(boolean allowBackgroundScanning) {
        this.allowBackgroundScanning = allowBackgroundScanning;
    }

    public boolean isAllowBackgroundScanning() {
        return allowBackgroundScanning;
    }
}
