/*
 * Holds one BLE scan result and decodes its raw scan record into typed fields. The constructor
 * stores the given fields, allocates empty containers, then parseScanRecord fills localName,
 * txPower, manufacturerData, serviceUuids and serviceData from advertising structures selected by
 * type. Any exception during parsing is logged, and fields filled before it stay set.
 */
package app.wifi;

import android.os.ParcelUuid;
import android.util.SparseArray;

import advertising.AdStructure;
import advertising.AdStructureList;
import advertising.AdStructureParser;
import advertising.ByteUtils;
import app.utils.BleUuid;

import com.telmeno.helpers.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleAdvertisement {
    public long timestamp;
    public String deviceName;
    public String localName; // If the device had a locally defined name
    public int rssi;
    public int txPower;
    /**
     * Holds ParcelUuid values built by BleUuid.fromBytes.
     */
    public List serviceUuids;
    public SparseArray manufacturerData; // keyed by manufacturer id
    public Map serviceData; // keyed by service uuid
    public byte[] scanRecord;

    public BleAdvertisement(long timestamp, String deviceName, byte[] scanRecord, int rssi) {
        this.timestamp = timestamp;
        this.deviceName = deviceName;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        // The three containers are non-null after construction, which lets AdvertisementBatch
        // iterate them directly.
        manufacturerData = new SparseArray();
        serviceData = new HashMap();
        serviceUuids = new ArrayList();

        parseScanRecord(scanRecord);
    }

    private void parseScanRecord(byte[] scanRecord) {
        try {
            AdStructureList mList = AdStructureParser.parseAdStructures(scanRecord);

            // A complete local name (type 9) is preferred over a shortened one (type 8); the bytes
            // are decoded with the platform default charset.
            AdStructure localNameCompleteStructure = AdStructureParser.findByType(mList, 9);
            if (localNameCompleteStructure != null) {
                localName = new String(localNameCompleteStructure.getData());
            } else {
                AdStructure localNameShortenStructure = AdStructureParser.findByType(mList, 8);
                if (localNameShortenStructure != null) {
                    localName = new String(localNameShortenStructure.getData());
                }
            }

            AdStructure powerTxLevelStructure = AdStructureParser.findByType(mList, 10);
            if (powerTxLevelStructure != null) {
                // First byte read as signed, e.g. 0xF4 gives -12.
                byte txPowerLevel = powerTxLevelStructure.getData()[0];
                txPower = txPowerLevel;
            }

            AdStructureList structures = new AdStructureList();
            structures.addAll(AdStructureParser.filterByType(mList, 255));

            for (AdStructure adStruct : structures) {
                //length refers to manufacturer data + rest of info
                //extract the uint16_t to get manufacturer id
                byte[] mData = adStruct.getData().clone();
                if (mData.length > 1) {
                    // Needs at least two bytes; the id is little-endian, e.g. bytes 0x34 0x12 give
                    // 0x1234, and the rest becomes the payload.
                    int manufacturerId = (mData[0] & 0xFF) + ((mData[1] & 0xFF) << 8);

                    //copy data
                    manufacturerData.append(manufacturerId, Arrays.copyOfRange(mData, 2, mData.length));
                }
            }

            // Service UUIDs
            structures = new AdStructureList();
            // UUID list types 2 to 7 are gathered.
            structures.addAll(AdStructureParser.filterByType(mList, 3));
            structures.addAll(AdStructureParser.filterByType(mList, 2));
            structures.addAll(AdStructureParser.filterByType(mList, 5));
            structures.addAll(AdStructureParser.filterByType(mList, 4));
            structures.addAll(AdStructureParser.filterByType(mList, 7));
            structures.addAll(AdStructureParser.filterByType(mList, 6));

            for (AdStructure adStruct : structures) {
                // Only the first UUID of each list structure is read; its bytes are reversed
                // before BleUuid.fromBytes.
                byte[] uuidData = Arrays.copyOfRange(adStruct.getData(), 0, AdStructure.uuidLengthFor(adStruct.getType()));
                ByteUtils.reverse(uuidData);
                serviceUuids.add(BleUuid.fromBytes(uuidData));
            }

            // Service data
            structures = new AdStructureList();
            structures.addAll(AdStructureParser.filterByType(mList, 22));
            structures.addAll(AdStructureParser.filterByType(mList, 32));
            structures.addAll(AdStructureParser.filterByType(mList, 33));

            for (AdStructure adStruct : structures) {
                // Structures whose getLength does not exceed the UUID length are skipped; a
                // repeated UUID replaces the earlier entry in the map.
                if (adStruct.getLength() > AdStructure.uuidLengthFor(adStruct.getType())) {
                    byte[] uuidData = Arrays.copyOfRange(adStruct.getData(), 0, AdStructure.uuidLengthFor(adStruct.getType()));
                    ByteUtils.reverse(uuidData);
                    ParcelUuid uuid = BleUuid.fromBytes(uuidData);

                    byte[] strippedData = Arrays.copyOfRange(adStruct.getData(), AdStructure.uuidLengthFor(adStruct.getType()), adStruct.getData().length);
                    serviceData.put(uuid, strippedData);
                }
            }

        } catch (Exception e) {
            Log.alwaysWarn("parseBleDataFromArray:", e.toString());
        }
    }
}
