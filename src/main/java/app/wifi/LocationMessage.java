/*
 * Holds one location fix in a reusable Location and serializes it. setFix copies a fix and its
 * timestamp in, or resets both on null; toBytes writes the timestamp, provider name, latitude and
 * longitude scaled by 1e6, altitude in millimetres, accuracy times 4, a zero short, and speed and
 * bearing times 100 or 65535 when absent.
 */
package app.wifi;

import android.location.Location;
import android.location.LocationManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LocationMessage extends Message2 {
    /**
     * 0 whenever setFix received no fix.
     */
    private long timestamp;
    private Location location;

    public LocationMessage() {
        location = new Location(LocationManager.NETWORK_PROVIDER);
    }

    public static String movingSiteType = "MOVINGSITE";

    public void setFix(long timestamp, Location l) {
        this.location.reset();
        this.timestamp = 0;

        if (l != null) {
            this.location.set(l);
            this.timestamp = timestamp;
        }
    }

    public byte[] toBytes() {
        // 24 is only the initial capacity; the stream grows as the provider string is written.
        ByteArrayOutputStream bstream = new ByteArrayOutputStream(24);
        DataOutputStream encoder = new DataOutputStream(bstream);
        try {
            encoder.writeLong(timestamp);

            // Write length and the string
            int bearingInDeg = 0;
            Location fix = location;
            if (fix != null) {
                String provider = fix.getProvider();
                if (provider == null) {
                    // A fix without a provider yields null instead of bytes.
                    return null;
                }
                encoder.writeShort((short) provider.length());
                encoder.writeBytes(provider);

                // e.g. 48.8566 degrees is written as 48856600.
                encoder.writeInt((int) Math.round(fix.getLatitude() * 1E06));
                encoder.writeInt((int) Math.round(fix.getLongitude() * 1E06));
                encoder.writeInt((int) Math.round(fix.getAltitude() * 1000.0));

                // e.g. an accuracy of 10.5 m is written as 42.
                encoder.writeShort((int) (fix.getAccuracy() * 4.0));
                encoder.writeShort((int) (0.0F * 4.0));
                // e.g. 1.5 m/s is written as 150; a missing speed writes 65535, the 0xFFFF short.
                encoder.writeShort((int) (fix.hasSpeed() ? fix.getSpeed() * 100.0F : 65535.0F));
                bearingInDeg = (int) (fix.hasBearing() ? fix.getBearing() * 100.0F : 65535.0F);
            } else {
                encoder.writeShort(0);
                encoder.writeInt(0);
                encoder.writeInt(0);
                encoder.writeInt(0);
                encoder.writeShort(0);
            }

            // Written last for both branches; stays 0 when fix is null.
            encoder.writeShort(bearingInDeg);

            encoder.flush();
            encoder.close();
        } catch (IOException ioe) {
            return null;
        }

        return bstream.toByteArray();
    }
}
