/*
 * Stand-in for the outside mobile-keys SDK (com.assaabloy.mobilekeys.api), which is not available
 * here: the settings of an endpoint setup.
 */
package com.assaabloy.mobilekeys.api;

/**
 * Carries only the application properties of a setup; a builder left unset gives an empty array,
 * not null.
 */
public final class EndpointSetupConfiguration {
    private final ApplicationProperty[] applicationProperties;

    private EndpointSetupConfiguration(ApplicationProperty[] applicationProperties) {
        this.applicationProperties = applicationProperties;
    }

    ApplicationProperty[] getApplicationProperties() {
        return applicationProperties;
    }

    public static final class Builder {
        private ApplicationProperty[] applicationProperties = new ApplicationProperty[0];

        public Builder setApplicationProperties(ApplicationProperty[] applicationProperties) {
            this.applicationProperties = applicationProperties;
            return this;
        }

        public EndpointSetupConfiguration build() {
            return new EndpointSetupConfiguration(applicationProperties);
        }
    }
}
