/*
 * Collects CellInfoSnapshot objects and serializes them as a binary message. addCells wraps each
 * CellInfo in a snapshot, encodedLength precomputes the byte size, and toBytes writes the total
 * size and cell count followed by, per cell, timestamp, registered flag, part count, four fixed
 * parts and optional network type and operator parts. The two size rules must stay in step; a
 * mismatch is only logged.
 */
package app.wifi;

import android.telephony.CellInfo;

import com.telmeno.helpers.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CellInfoBatch extends Message2 {
    private List<CellInfoSnapshot> cells;

    public CellInfoBatch() {
        cells = new ArrayList<>();
        // clear on the freshly created list changes nothing.
        clear();
    }

    /**
     * Returns the precalculated length of the encoded message
     */
    public int encodedLength() {
        int totalSize = 4; // total length + cell count

        for (CellInfoSnapshot cell : cells) {
            // 8 timestamp bytes, then 1 registered byte, 1 part-count byte, the 5-byte signal part
            // and three 7-byte int parts: 1 + 1 + 5 + 21 = 28.
            totalSize += 8 + 28; //timestamp + header + fixed items

            if (cell.networkType != null && !cell.networkType.equalsIgnoreCase("")) {
                totalSize += (1 + 2);
                totalSize += cell.networkType.length();
            }

            if (cell.operator != null && !cell.operator.equalsIgnoreCase("")) {
                totalSize += (1 + 2);
                totalSize += cell.operator.length();
            }
        }

        return totalSize;
    }

    public int getCellCount () {
        return (cells == null ? 0 : cells.size());
    }

    public void clear () {
        if (cells != null){
            cells.clear();
        }
    }

    public byte[] toBytes() {
        final int totalSize = encodedLength();

        ByteArrayOutputStream bstream = new ByteArrayOutputStream(totalSize);
        DataOutputStream encoder = new DataOutputStream(bstream);
        try {
            encoder.writeShort(totalSize);
            encoder.writeShort(getCellCount());

            for (CellInfoSnapshot cell : cells) {
                // Header has fixed format
                encoder.writeLong(cell.timestamp);
                encoder.writeByte(cell.registered ? 1 : 0);

                //assemble items
                int dataFields = 4;
                if (cell.operator != null && !cell.operator.equalsIgnoreCase(""))
                    dataFields++;
                if (cell.networkType != null && !cell.networkType.equalsIgnoreCase(""))
                    dataFields++;

                encoder.writeByte(dataFields);

                //write predefined items
                encoder.writeByte(1);
                encoder.writeShort(2);
                // Sign dropped, e.g. -95 dBm becomes 95.
                encoder.writeShort(Math.abs(cell.signalDbm));

                encoder.writeByte(3);
                encoder.writeShort(4);
                encoder.writeInt(cell.cellId);

                encoder.writeByte(4);
                encoder.writeShort(4);
                encoder.writeInt(cell.psc);

                encoder.writeByte(5);
                encoder.writeShort(4);
                encoder.writeInt(cell.uarfcn);

                //write optional tags
                if (cell.networkType != null && !cell.networkType.equalsIgnoreCase("")) {
                    // Network type is written before operator although counted after; only the
                    // count matters for the header.
                    encoder.writeByte(2);
                    encoder.writeShort(cell.networkType.length());
                    // writeBytes keeps the low byte of each char, so the length matches the char
                    // count.
                    encoder.writeBytes(cell.networkType);
                }

                if (cell.operator != null && !cell.operator.equalsIgnoreCase("")) {
                    encoder.writeByte(6);
                    encoder.writeShort(cell.operator.length());
                    encoder.writeBytes(cell.operator);
                }
            }

            if (encoder.size() != totalSize)
                Log.alwaysWarn("CellInfoMeasurement", " We only send " + encoder.size() + "/" + totalSize + " bytes, something's wrong!");
        } catch (IOException ioe) {
            return null;
        }

        return bstream.toByteArray();
    }

    @Override
    public String toString() {
        // Logs each cell at warning level and returns an empty string.
        for (CellInfoSnapshot cellInfo : cells){
           Log.alwaysWarn("CellInfoMeasurement", "CellInfo : ["+cellInfo.networkType+"] : "
                   +" id:"+cellInfo.cellId
                   +" psc:"+cellInfo.psc
                   +" ["+cellInfo.signalDbm+"dbm]"
                   +"...Reigstred : " +cellInfo.registered);
        }

        return "";
    }

    public boolean addCells (List<CellInfo> cells) {
        // A null list leaves the batch unchanged.
        if (cells == null) return false;

        for (CellInfo info : cells) {
            CellInfoSnapshot cellInfoSnapshot = new CellInfoSnapshot(info);
            this.cells.add(cellInfoSnapshot);
        }
        // True when the batch holds any cells, including ones added earlier, so an empty list can
        // still return true.
        return (this.cells.size()>0);
    }
}
