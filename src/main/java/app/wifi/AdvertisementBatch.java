/*
 * Collects parsed BLE advertisements and serializes them into one length-prefixed binary message.
 * addAdvertisement appends to a shared vector and records the added ad's timestamp, and reset
 * replaces the vector. toBytes first calls encodedLength to precompute the size, writes it as the
 * header, then writes each advertisement as a timestamp, a part count and typed parts (type byte,
 * 2-byte length, payload). Both methods walk the same vector, so their per-part size rules must
 * stay in step; a mismatch is only logged as a warning.
 */
package app.wifi;

import android.os.ParcelUuid;

import advertising.ByteUtils;
import app.utils.BleUuid;

import com.telmeno.helpers.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Batch of BLE results.
 */
public class AdvertisementBatch extends Message2 {
    /**
     * Incremented by addAdvertisement and zeroed by reset, but toBytes overwrites it with the
     * encoded byte size; getAdvertisementCount reads the vector size instead.
     */
    private int advertisementCount;
    private Vector<BleAdvertisement> advertisements;
    /**
     * Timestamp of the most recently added ad, not the largest one; 0 after reset.
     */
    private long timestamp;

    public AdvertisementBatch() {
        // reset allocates the vector, so the instance is usable right after construction.
        reset();
    }

    /**
     * Add an advertisement. Make sure to check for null ads elsewhere.
     */
    public void addAdvertisement(BleAdvertisement advertisement) {
        // A null argument is appended and counted before the timestamp read below throws
        // NullPointerException.
        advertisements.add(advertisement);
        advertisementCount++;
        timestamp = advertisement.timestamp;
    }

    /**
     * Returns the number of advertisements in the batch.
     */
    public int getAdvertisementCount() {
        return advertisements == null ? 0 : advertisements.size();
    }

    /**
     * Returns the timestamp of the last added advertisement.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Clear the batch.
     */
    public void reset() {
        advertisementCount = 0;
        timestamp = 0;
        // A fresh vector rather than clearing the old one.
        advertisements = new Vector<>();
    }

    /**
     * Encoded as byte-array
     * Format is
     * - [2] total length
     * - [2] number of advertisements
     * // Advertisements
     * - [8] Timestamp
     * - [1] number of parts
     * // AdvertisementParts
     * - [1] part type
     * - [2] part length
     * - part data
     */
    public byte[] toBytes() {
        // Used both as the written header value and as the stream's initial capacity.
        final int totalSize = encodedLength();

        ByteArrayOutputStream bstream = new ByteArrayOutputStream(totalSize);
        DataOutputStream encoder = new DataOutputStream(bstream);
        try {
            // writeShort keeps only the low 16 bits, so sizes above 65535 wrap in the header.
            encoder.writeShort(totalSize);
            encoder.writeShort(getAdvertisementCount());

            for (BleAdvertisement ad : advertisements) {
                // Header has fixed format
                encoder.writeLong(ad.timestamp);

                // Starts at 1 for the RSSI part, which is written unconditionally.
                int dataFields = 1;
                // Counts the device name only when non-empty, matching the writer below.
                if (ad.deviceName != null && !ad.deviceName.equalsIgnoreCase("")) dataFields++;
                if (ad.localName != null && !ad.localName.equalsIgnoreCase(""))   dataFields++;
                if (ad.serviceUuids != null)                                      dataFields += ad.serviceUuids.size();
                if (ad.txPower != 0)                                               dataFields++;
                if (ad.serviceData != null)                                       dataFields += ad.serviceData.size();
                if (ad.manufacturerData != null)                                   dataFields += ad.manufacturerData.size();

                // Only the low 8 bits are written, so more than 255 parts wrap.
                encoder.writeByte(dataFields);

                encoder.writeByte(1);
                encoder.writeShort(2);
                // RSSI part: type 1, length 2, sign dropped, e.g. -70 becomes 70.
                encoder.writeShort(Math.abs(ad.rssi));

                if (ad.deviceName != null && !ad.deviceName.equalsIgnoreCase("")) {
                    encoder.writeByte(9);
                    encoder.writeShort(ad.deviceName.length());
                    // writeBytes emits the low byte of each char, so the byte count equals the
                    // char count written just above.
                    encoder.writeBytes(ad.deviceName);
                }

                if (ad.localName != null && !ad.localName.equalsIgnoreCase("")) {
                    encoder.writeByte(2);
                    encoder.writeShort(ad.localName.length());
                    encoder.writeBytes(ad.localName);
                }

                // Each service UUID becomes a type-3 part sized by BleUuid.getByteLength().
                for (Iterator i = ad.serviceUuids.iterator(); i.hasNext(); ) {
                    ParcelUuid ssid = (ParcelUuid) i.next();
                    BleUuid uuid = new BleUuid(ssid);
                    int uuidLength = uuid.getByteLength();

                    encoder.writeByte(3);
                    encoder.writeShort(uuidLength);
                    byte[] uuidBytes = uuid.getBytes();
                    encoder.write(uuidBytes);
                }

                // A tx power of 0 is treated as absent; the cast keeps only the low 8 bits.
                if (ad.txPower != 0) {
                    encoder.writeByte(4);
                    encoder.writeShort(1);
                    encoder.writeByte((byte) ad.txPower);
                }

                for (int i = 0; i < ad.manufacturerData.size(); i++) {
                    byte[] id = ByteUtils.shortToBytes((short) ad.manufacturerData.keyAt(i));
                    byte[] data = (byte[]) ad.manufacturerData.valueAt(i);
                    // The two id bytes are reversed in place before being written ahead of the
                    // payload.
                    ByteUtils.reverse(id);

                    encoder.writeByte(5);
                    encoder.writeShort(id.length + data.length);
                    encoder.write(id);
                    encoder.write(data);
                }

                if (ad.serviceData != null && ad.serviceData.keySet() != null) {
                    for (ParcelUuid uuid : (Set<ParcelUuid>) ad.serviceData.keySet()) {
                        BleUuid bleUuid = new BleUuid(uuid);
                        int uuidLength = bleUuid.getByteLength();
                        int dataLength = ((byte[]) ad.serviceData.get(uuid)).length;

                        //service data uuids are special, they are stored as a different type,
                        //depending on their length:
                        int serviceDataType = uuidLengthFor(uuidLength);
                        // uuidLengthFor turns the UUID byte length into the part type, e.g. a
                        // 16-byte UUID gives type 15.
                        encoder.writeByte(serviceDataType);
                        encoder.writeShort(uuidLength + dataLength);
                        encoder.write(bleUuid.getBytes());
                        encoder.write((byte[]) ad.serviceData.get(uuid));
                    }
                }
            }

            // A size mismatch is only logged; the bytes are still returned.
            if (encoder.size() != totalSize)
                Log.alwaysWarn(getClass().getName(), " We only send " + encoder.size() + "/" + totalSize + " bytes, something's wrong!");

            encoder.flush();
            encoder.close();

            // Stores the byte size in advertisementCount.
            advertisementCount = totalSize;
            return bstream.toByteArray();
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Returns the precalculated length of the encoded message
     */
    public int encodedLength() {
        // Mirrors toBytes part by part; any change to the writer must be repeated here.
        int totalSize = 4; // total length + advertisement count

        for (BleAdvertisement ad : advertisements) {
            // 8 timestamp bytes plus 1 part-count byte plus the 5-byte RSSI part (1 type, 2
            // length, 2 value) gives 14.
            totalSize += 8 + 6; // timestamp + part count + rssi part

            // An empty device name is not emitted by the writer, so it adds nothing.
            if (ad.deviceName != null && !ad.deviceName.equalsIgnoreCase("")) {
                totalSize += (1 + 2); //type, length
                totalSize += ad.deviceName.length();
            }

            if (ad.localName != null && !ad.localName.equalsIgnoreCase("")) {
                totalSize += (1 + 2);
                totalSize += ad.localName.length();
            }

            if (ad.serviceUuids != null) {
                for (Iterator i = ad.serviceUuids.iterator(); i.hasNext(); ) {
                    ParcelUuid ssid = (ParcelUuid) i.next();
                    BleUuid uuid = new BleUuid(ssid);
                    int uuidLength = uuid.getByteLength();

                    // UUIDs reporting a byte length of zero or less add nothing here.
                    if (uuidLength > 0) {
                        totalSize++; //type
                        totalSize += 2;//length
                        totalSize += uuidLength;
                    }
                }
            }

            if (ad.txPower != 0) {
                totalSize += 3; //type + length
                totalSize++; //value
            }

            if (ad.manufacturerData != null) {
                for (int i = 0; i < ad.manufacturerData.size(); i++) {
                    byte[] data = (byte[]) ad.manufacturerData.valueAt(i);
                    // Counts a fixed 2 bytes for the manufacturer id before the payload.
                    int dataLength = 2 + data.length; //2 for the id, then the data itself
                    totalSize += 3; //type + length
                    totalSize += dataLength;
                }
            }

            if (ad.serviceData != null && ad.serviceData.keySet() != null) {
                for (ParcelUuid uuid : (Set<ParcelUuid>) ad.serviceData.keySet()) {
                    BleUuid bleUuid = new BleUuid(uuid);
                    int uuidLength = bleUuid.getByteLength();
                    int dataLength = ((byte[]) ad.serviceData.get(uuid)).length;

                    totalSize += 3; //type + length
                    // Payload is the UUID bytes followed by the service data bytes.
                    totalSize += uuidLength + dataLength;
                }
            }
        }

        return totalSize;
    }

    /**
     * Maps 4 to 14, 16 to 15 and any other value to 6, e.g. 2 gives 6.
     */
    public static int uuidLengthFor(int type) {
        switch (type) {
            case 4:
                return 14;
            case 16:
                return 15;
            default:
                return 6;
        }
    }
}
