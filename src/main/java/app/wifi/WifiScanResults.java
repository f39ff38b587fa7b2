/*
 * Holds one Wi-Fi scan as a set of entries keyed by BSSID and converts it either to a compact
 * big-endian byte record or to an Android Parcel. setResults turns each platform ScanResult into a
 * ScanEntry, deriving the channel from frequency and a numeric security code from the capabilities
 * string. Because entries sort and deduplicate by BSSID in a TreeSet, output follows ascending
 * BSSID rather than scan order. The parcel path writes scan time and entry fields, and
 * readFromParcel reads them back in the same order; toBytes writes the elapsed time instead.
 */
package app.wifi;

import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class WifiScanResults extends Message2 implements Parcelable {
    static final int classHashCode = WifiScanResults.class.hashCode();
    private String bssid;
    private long elapsedTime;
    /**
     * Ordered by ScanEntry.compareTo, so two results with the same 12-character BSSID keep only
     * the first one added.
     */
    private TreeSet results = new TreeSet();
    private long scanTime;

    public WifiScanResults() {
        resetFields();
    }

    private void resetFields() {
        this.scanTime = 0;
        this.elapsedTime = 0;
        this.results.clear();
        this.bssid = "";
    }

    /**
     * Adds to the existing entries without clearing them; a null list leaves both times unchanged.
     */
    public void setResults(List rsl, long scanTime2, long elapsedScanTime) {
        if (rsl != null) {
            for (int i = 0; i < rsl.size(); i++) {
                this.results.add(new ScanEntry((ScanResult) rsl.get(i)));
            }
            this.scanTime = scanTime2;
            this.elapsedTime = elapsedScanTime;
        }
    }

    public Iterator resultIterator() {
        return this.results.iterator();
    }

    public int resultCount() {
        return this.results.size();
    }

    public int describeContents() {
        return 0;
    }

    public byte[] toBytes() {
        // 12 bytes cover the leading long and the entry-count int; the per-entry figure only sizes
        // the initial buffer, and the stream grows if entries are longer.
        int capacity = 12;
        if (this.results != null) {
            capacity = 12 + (this.results.size() * 51);
        }
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(capacity);
        DataOutputStream out = new DataOutputStream(bytesOut);
        try {
            out.writeLong(this.elapsedTime);
            if (this.results != null) {
                out.writeInt(this.results.size());
                Iterator it = resultIterator();
                while (it.hasNext()) {
                    ScanEntry rslt = (ScanEntry) it.next();
                    if (rslt instanceof ScanEntry) {
                        // writeBytes emits the low byte of each char, so the BSSID hex text
                        // becomes 12 single bytes.
                        out.writeBytes(rslt.bssid);
                        if (rslt.ssid.length() > 32) {
                            // Truncation changes the stored entry too, so later reads of its SSID
                            // see at most 32 characters.
                            rslt.ssid = rslt.ssid.substring(0, 32);
                        }
                        out.writeShort((short) rslt.ssid.length());
                        out.writeBytes(rslt.ssid);
                        out.writeByte(rslt.channel);
                        // RSSI is written as its magnitude: a level of -67 becomes 67.
                        out.writeShort((short) Math.abs(rslt.rssi));
                        out.writeByte(rslt.security);
                    }
                }
            } else {
                out.writeInt(0);
            }
            out.flush();
            out.close();
            return bytesOut.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.scanTime);
        dest.writeInt(resultCount());
        Iterator it = this.results.iterator();
        while (it.hasNext()) {
            ScanEntry ent = (ScanEntry) it.next();
            dest.writeString(ent.ssid);
            dest.writeString(ent.bssid);
            dest.writeInt(ent.rssi);
            dest.writeInt(ent.channel);
            dest.writeInt(ent.security);
        }
    }

    public WifiScanResults(Parcel in) {
        this();
        readFromParcel(in);
    }

    public void clear() {
        this.bssid = "";
        this.scanTime = 0;
        this.elapsedTime = 0;
        this.results.clear();
    }

    public static int frequencyToChannel(int freq) {
        // Worked values: 2437 MHz gives round(30 * 0.2) = 6, 2484 gives 14, 5240 gives (60 / 20) *
        // 4 + 36 = 48, 5745 gives 745 / 5 = 149, and anything above 5805 gives 0.
        if (freq <= 2412) {
            return 1;
        }
        if (freq <= 2474) {
            return Math.round(((float) (freq - 2407)) * 0.2f);
        }
        if (freq <= 2484) {
            return 14;
        }
        if (freq <= 5180) {
            return 36;
        }
        if (freq <= 5320) {
            return (((freq - 5180) / 20) * 4) + 36;
        }
        if (freq <= 5500) {
            return 100;
        }
        if (freq <= 5805) {
            return (freq - 5000) / 5;
        }
        return 0;
    }

    public static String getSecurity(ScanResult result) {
        String caps = result.capabilities;
        if (caps == null) {
            return null;
        }
        String[] securityModes = {"WEP", "WPA", "WPA2"};
        // Checking from the end tests WPA2 before WPA, since a string containing WPA2 also
        // contains WPA.
        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (caps.contains(securityModes[i])) {
                return securityModes[i];
            }
        }
        return "Open";
    }

    private void readFromParcel(Parcel in) {
        this.results.clear();
        this.scanTime = in.readLong();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            ScanEntry ent = new ScanEntry();
            ent.ssid = in.readString();
            ent.bssid = in.readString();
            ent.rssi = in.readInt();
            ent.channel = in.readInt();
            ent.security = in.readInt();
            this.results.add(ent);
        }
    }

    public class ScanEntry implements Comparable {
        public String bssid;
        public int channel;
        public int frequency;
        public int rssi;
        public int security;
        public String ssid;

        public ScanEntry() {
            reset();
        }

        private void reset() {
            this.channel = 0;
            this.frequency = 0;
            this.ssid = "";
            this.bssid = "";
            this.rssi = 0;
            // Security codes used here: 0 for open networks, 1 for any listed protection, 2 when
            // capabilities are absent; 2 is also the starting value.
            this.security = 2;
        }

        public int compareBssid(ScanEntry another) {
            return this.bssid.compareTo(another.bssid);
        }

        public int compareTo(Object another) {
            return compareBssid((ScanEntry) another);
        }

        public boolean equals(Object o) {
            return this.bssid.equals(o);
        }

        public int hashCode() {
            return this.bssid.hashCode();
        }

        public ScanEntry(ScanResult result) {
            reset();
            setFromScanResult(result);
        }

        public void setFromScanResult(ScanResult result) {
            if (result != null) {
                this.frequency = result.frequency;
                this.channel = frequencyToChannel(this.frequency);
                this.ssid = result.SSID;
                // Colons are stripped and the first 12 characters kept, so aa:bb:cc:dd:ee:ff
                // becomes aabbccddeeff; a BSSID with fewer than 12 characters left makes substring
                // throw.
                this.bssid = result.BSSID.replaceAll(":", "").substring(0, 12);
                this.rssi = result.level;
                this.security = getSecurity(result) == null ? 2 : getSecurity(result).contains("Open") ^ true ? 1 : 0;
            }
        }
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<WifiScanResults> CREATOR = new Parcelable.Creator() {
        public WifiScanResults createFromParcel(Parcel source) {
            return new WifiScanResults(source);
        }

        public WifiScanResults[] newArray(int size) {
            return new WifiScanResults[size];
        }
    };
}
