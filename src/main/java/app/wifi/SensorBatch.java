package app.wifi;

import com.telmeno.helpers.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Flags are sent inverted, so a set bit means the source is disabled.
 */
public class SensorBatch extends Message2 {

    private boolean gpsEnabled;
    private boolean bluetoothEnabled;
    private boolean wifiEnabled;
    private boolean sensorEnabled;
    private boolean cellEnabled;
    /**
     * Set after a successful encode; no getter reads it here.
     */
    private int lastEncodedLength;
    private long timestamp;
    private Vector<SensorSample> samples;

    public SensorBatch() {
        gpsEnabled = false;
        bluetoothEnabled = false;
        wifiEnabled = false;
        sensorEnabled = false;
        cellEnabled = false;
        lastEncodedLength = 0;
        timestamp = 0;
        samples = new Vector<>();
    }

    /**
     * Add a new sensor sample. Make sure that there is a sample there
     */
    public void addSample(SensorSample sample) {
        samples.add(sample);
        // Batch timestamp follows the last added sample.
        timestamp = sample.timestamp;
    }

    /**
     * Set if WiFi is enabled on the originating device
     */
    public void setWifiEnabled(boolean enabled) {
        this.wifiEnabled = enabled;
    }

    /**
     * Set if the sensors are enabled on the originating device
     */
    public void setSensorEnabled(boolean enabled) {
        this.sensorEnabled = enabled;
    }

    /**
     * Set if the GPS is enabled on the originating device
     */
    public void setGpsEnabled(boolean enabled) {
        this.gpsEnabled = enabled;
    }

    /**
     * Set if the wireless cellular WWAN scanning is enabled
     */
    public void setCellEnabled(boolean enabled) {
        this.cellEnabled = enabled;
    }

    /**
     * Return how many samples the sample batch contains
     */
    public int getSampleCount() {
        return samples == null ? 0 : samples.size();
    }

    /**
     * Encoded results as byte-array
     * Format is
     * - [1] Bits for disabled flags
     * - [2] Number of included samples
     * - Samples listed
     * -- [8] Timestamp
     * -- [4 x 3] x/y/z lowerCorner, int value *1e7
     * -- [4 x 3] x/y/z upperCorner, int value *1e7
     * -- [4 x 3] x/y/z center, int value *1e7
     * -- [4 x 3] x/y/z offsets, int value *1e7
     * -- [4 x 3] x/y/z spread, int value *1e7
     * -- [2 x 3] precision, short value *100
     * -- [2] Quality
     * -- [2] Confidence
     * -- [2] Pressure
     */
    public byte[] toBytes() {
        int sensorSamples;
        if (samples == null) {
            sensorSamples = 0;
        } else {
            // 8 timestamp + 15 ints * 4 + 6 shorts * 2 = 80 bytes per sample.
            sensorSamples = samples.size() * 80;
        }
        // 1 flag byte + 2 count bytes.
        final int totalSize = 3 + sensorSamples;

        ByteArrayOutputStream bstream = new ByteArrayOutputStream(totalSize);
        DataOutputStream encoder = new DataOutputStream(bstream);

        // Bit 0 GPS, 1 WiFi, 2 Bluetooth, 3 cell, 4 sensors; all disabled gives 0x1F.
        byte enabledFlags = (byte) (
                ((gpsEnabled ? 0 : 1) << 0) +
                        ((wifiEnabled ? 0 : 1) << 1) +
                        ((bluetoothEnabled ? 0 : 1) << 2) +
                        ((cellEnabled ? 0 : 1) << 3) +
                        ((sensorEnabled ? 0 : 1) << 4));

        try {
            encoder.writeByte(enabledFlags);
            encoder.writeShort(getSampleCount());

            for (SensorSample sample : samples) {
                encoder.writeLong(sample.timestamp);
                // Scaled by 1e7 before truncating to int, so magnitudes above about 214.7
                // overflow.
                encoder.writeInt((int) (sample.lowerCorner[0] * 1E07));
                encoder.writeInt((int) (sample.lowerCorner[1] * 1E07));
                encoder.writeInt((int) (sample.lowerCorner[2] * 1E07));

                encoder.writeInt((int) (sample.upperCorner[0] * 1E07));
                encoder.writeInt((int) (sample.upperCorner[1] * 1E07));
                encoder.writeInt((int) (sample.upperCorner[2] * 1E07));

                encoder.writeInt((int) (sample.center[0] * 1E07));
                encoder.writeInt((int) (sample.center[1] * 1E07));
                encoder.writeInt((int) (sample.center[2] * 1E07));

                encoder.writeInt((int) (sample.offsets[0] * 1E07));
                encoder.writeInt((int) (sample.offsets[1] * 1E07));
                encoder.writeInt((int) (sample.offsets[2] * 1E07));

                encoder.writeInt((int) (sample.spread[0] * 1E07));
                encoder.writeInt((int) (sample.spread[1] * 1E07));
                encoder.writeInt((int) (sample.spread[2] * 1E07));

                // Scaled by 100 then truncated to a short, so values above 327.67 wrap.
                encoder.writeShort((short) (int) (sample.precision[0] * 100.0));
                encoder.writeShort((short) (int) (sample.precision[1] * 100.0));
                encoder.writeShort((short) (int) (sample.precision[2] * 100.0));

                encoder.writeShort((short) (int) (sample.quality * 100.0));
                encoder.writeShort((short) (int) (sample.confidence * 100.0));
                encoder.writeShort((short) (int) (sample.pressure * 100.0));
            }

            if (encoder.size() != totalSize)
                Log.alwaysWarn(getClass().getName(), " We only send " + encoder.size() + "/" + totalSize + " bytes, something's wrong!");

            encoder.flush();
            encoder.close();
        } catch (IOException ioe) {
            // A write failure yields null and leaves lastEncodedLength unchanged.
            return null;
        }

        this.lastEncodedLength = totalSize;

        return bstream.toByteArray();
    }

    public void setBluetoothEnabled(boolean bluetoothEnabled) {
        this.bluetoothEnabled = bluetoothEnabled;
    }
}
