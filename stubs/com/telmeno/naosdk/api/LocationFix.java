// Stand-in for the positioning engine's native bridge (libnaojni, not available): a fix
// record: x = longitude, y = latitude, z = altitude.
package com.telmeno.naosdk.api;

public final class LocationFix {
    final long time;
    final double x;
    final double y;
    final double z;
    final double hrzAccuracy;
    final double heading;
    final double speed;
    final boolean isIndoor;
    final boolean isOnGraph;

    public LocationFix(long time, double x, double y, double z, double hrzAccuracy, double heading,
                       double speed, boolean isIndoor, boolean isOnGraph) {
        this.time = time;
        this.x = x;
        this.y = y;
        this.z = z;
        this.hrzAccuracy = hrzAccuracy;
        this.heading = heading;
        this.speed = speed;
        this.isIndoor = isIndoor;
        this.isOnGraph = isOnGraph;
    }

    public long getTime() { return time; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public double getHrzAccuracy() { return hrzAccuracy; }

    public double getHeading() { return heading; }

    public double getSpeed() { return speed; }

    public boolean getIsIndoor() { return isIndoor; }

    public boolean getIsOnGraph() { return isOnGraph; }

    @Override
    public String toString() {
        return "LocationFix{time=" + time + ",x=" + x + ",y=" + y + ",z=" + z + ",hrzAccuracy=" + hrzAccuracy
                + ",heading=" + heading + ",speed=" + speed + ",isIndoor=" + isIndoor + ",isOnGraph=" + isOnGraph + "}";
    }
}
