/*
 * Made through Builder, whose constructor takes the two required values: the opening triggers and
 * the lock service code. The other two values are optional setters. build copies the builder's
 * four fields into a new object. The triggers array is kept by reference, so later changes to it
 * show in built configurations.
 */
package com.selbevia.origo.api.ble;

/**
 * How readers are scanned for: the opening triggers, the lock service code, background scanning and
 * the Bluetooth mode.
 */
public final class OrigoScanConfiguration {
    private final OrigoOpeningTrigger[] openingTriggers;
    private final int lockServiceCode;
    private final boolean allowBackgroundScanning;
    private final OrigoBluetoothMode bluetoothMode;

    private OrigoScanConfiguration(Builder builder) {
        openingTriggers = builder.openingTriggers;
        lockServiceCode = builder.lockServiceCode;
        allowBackgroundScanning = builder.allowBackgroundScanning;
        bluetoothMode = builder.bluetoothMode;
    }

    public static final class Builder {
        private final OrigoOpeningTrigger[] openingTriggers;
        private final int lockServiceCode;
        /**
         * These default to false and null when their setters are never called.
         */
        private boolean allowBackgroundScanning;
        private OrigoBluetoothMode bluetoothMode;

        public Builder(OrigoOpeningTrigger[] openingTriggers, int lockServiceCode) {
            this.openingTriggers = openingTriggers;
            this.lockServiceCode = lockServiceCode;
        }

        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            this.allowBackgroundScanning = allowBackgroundScanning;
            return this;
        }

        /**
         * Stores the mode as given; this builder makes no support check.
         */
        public Builder setBluetoothModeIfSupported(OrigoBluetoothMode bluetoothMode) {
            this.bluetoothMode = bluetoothMode;
            return this;
        }

        public OrigoScanConfiguration build() {
            return new OrigoScanConfiguration(this);
        }
    }
}
