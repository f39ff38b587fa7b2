// Stand-in for the positioning engine's native bridge (libnaojni, not available): an OS
// (GPS) geofence record the engine reads from the site data.
package com.telmeno.naosdk.api;

public final class GeofenceOS {
    final String name;
    final double lat;
    final double lon;
    final float radius;
    final int locationTimeout;

    public GeofenceOS(String name, double lat, double lon, float radius, int locationTimeout) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.radius = radius;
        this.locationTimeout = locationTimeout;
    }

    public String getName() { return name; }

    public double getLat() { return lat; }

    public double getLon() { return lon; }

    public float getRadius() { return radius; }

    public int getLocationTimeout() { return locationTimeout; }
}
