/*
 * Captures the connected access point from a WifiInfo and serialises it into a fixed-order byte
 * record; clear restores placeholder values with valid set to 0.
 */
package app.wifi;

import android.net.wifi.WifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class WifiSnapshot extends Message2 {
    private String bssid;
    private String ssid;
    private long timestamp;
    private byte valid;
    private WifiInfo wifiInfo;
    private int rssi;

    public WifiSnapshot() {
        clear();
    }

    public void clear() {
        this.timestamp = 0;
        this.valid = 0;
        this.ssid = "UNKNOWN";
        this.bssid = "000000000000";
        this.rssi = 0;
    }

    public byte[] toBytes() {
        // 61 is the largest record: 8 timestamp, 4 valid flag, 12 BSSID, 2 SSID length, up to 32
        // SSID, 1 valid byte and 2 RSSI.
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(61);
        DataOutputStream out = new DataOutputStream(bytesOut);
        try {
            out.writeLong(this.timestamp);
            out.writeInt(this.valid == 0 ? 0 : 1);
            // Any BSSID not exactly 12 characters long is sent as twelve zeros.
            out.writeBytes(this.bssid.length() == 12 ? this.bssid : "000000000000");
            if (this.ssid.length() > 32) {
                this.ssid = this.ssid.substring(0, 32);
            }
            out.writeShort((short) this.ssid.length());
            out.writeBytes(this.ssid);
            out.writeByte(this.valid);
            out.writeShort((short) Math.abs(this.rssi));
            out.flush();
            out.close();
            return bytesOut.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "{SSID : " + this.ssid + " }" + "{BSSID : " + this.bssid + " }{RSSI : " + this.rssi + " }";
    }

    public boolean updateFrom(WifiInfo wInfo) {
        // Returns false and leaves the previous snapshot untouched when there is no WifiInfo or no
        // BSSID.
        if (wInfo == null || wInfo.getBSSID() == null) {
            return false;
        }
        this.timestamp = System.currentTimeMillis();
        this.valid = 1;
        this.ssid = wInfo.getSSID();
        // Only colons are removed, with no cut to 12 characters; toBytes substitutes zeros if the
        // length differs.
        this.bssid = wInfo.getBSSID().replace(":", "");
        this.rssi = wInfo.getRssi();
        this.wifiInfo = wInfo;
        return true;
    }
}
