package com.selbevia.origo.api.hce;

/**
 * NFC (host card emulation) settings: whether to answer a reader while the screen is off.
 */
public final class OrigoNfcConfiguration {
    private final boolean attemptNfcWithScreenOff;

    private OrigoNfcConfiguration(boolean attemptNfcWithScreenOff) {
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
    }

    /**
     * Screen-off NFC stays off unless the setter gets true. build copies the current value, so one
     * builder can make several configurations.
     */
    public static final class Builder {
        private boolean attemptNfcWithScreenOff;

        public Builder unsafeSetAttemptNfcWithScreenOff(boolean attemptNfcWithScreenOff) {
            this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
            return this;
        }

        public OrigoNfcConfiguration build() {
            return new OrigoNfcConfiguration(attemptNfcWithScreenOff);
        }
    }
}
