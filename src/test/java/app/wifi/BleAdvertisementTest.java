/*
 * Feeds one hand-built advertising record through BleAdvertisement and AdvertisementBatch. The
 * first test checks the fields parsed from the record's length-type-value structures. The second
 * checks the total size and length prefixes of the batch encoding.
 */
package app.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.ParcelUuid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleAdvertisementTest {

    /**
     * Each structure is a length byte that counts the type byte plus the data, then the type, then
     * the data. The last entry holds a UUID with nothing after it, and the test expects it to be
     * left out of serviceData.
     */
    private static final byte[] RECORD = {
            2, 0x01, 0x06,                                  // flags
            5, 0x09, 'N', 'A', 'O', '1',                    // complete local name
            2, 0x0A, (byte) 0xF4,                           // tx power -12
            7, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15, (byte) 0xAA, (byte) 0xBB, // manufacturer 76
            3, 0x03, 0x0D, 0x18,                            // 16-bit service uuid 180D
            5, 0x16, (byte) 0xAA, (byte) 0xFE, 0x01, 0x02,  // service data of FEAA
            3, 0x16, 0x0F, 0x18,                            // a bare uuid: no service data
    };

    @Test
    public void scanRecord_isParsedIntoItsFields() {
        BleAdvertisement ad = new BleAdvertisement(1L, "AA:BB:CC:DD:EE:FF", RECORD, -70);

        assertEquals("NAO1", ad.localName);
        assertEquals(-12, ad.txPower);
        // Manufacturer id 76 comes from the little-endian bytes 0x4C 0x00. The rest of that
        // structure is the stored value.
        assertArrayEquals(new byte[]{0x02, 0x15, (byte) 0xAA, (byte) 0xBB}, (byte[]) ad.manufacturerData.get(76));
        assertEquals(ParcelUuid.fromString("0000180d-0000-1000-8000-00805f9b34fb"), ad.serviceUuids.get(0));
        assertEquals(1, ad.serviceData.size());
        assertArrayEquals(new byte[]{1, 2},
                (byte[]) ad.serviceData.get(ParcelUuid.fromString("0000feaa-0000-1000-8000-00805f9b34fb")));
    }

    @Test
    public void batch_encodesEveryPartWithItsLength() {
        AdvertisementBatch batch = new AdvertisementBatch();
        batch.addAdvertisement(new BleAdvertisement(1L, "AA:BB:CC:DD:EE:FF", RECORD, -70));

        byte[] bytes = batch.toBytes();

        // header 4, timestamp and part count 9, rssi 5, name 20, local name 7, uuid 5, tx power 4,
        // manufacturer data 9, service data 7
        assertEquals(70, bytes.length);
        // The first two bytes hold the total length big-endian, here 70. Byte 4+8 comes after the
        // 4-byte header and an 8-byte timestamp, so it is the part count: seven parts, from rssi
        // to service data.
        assertEquals(70, ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
        assertEquals(7, bytes[4 + 8]);
    }
}
