package com.telmeno.naosdk.api.external;

/**
 * An alert fired by the geofencing service.
 */
public class NaoAlert {
    /**
     * Kept as given; nothing checks it for null.
     */
    private final String name;

    public NaoAlert(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
