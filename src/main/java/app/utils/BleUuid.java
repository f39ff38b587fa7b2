/*
 * Wraps a Bluetooth UUID and, when it is built on the Bluetooth base UUID, its leading 32-bit
 * value. That value picks the 2, 4 or 16 byte form used by getBytes, getByteLength and toString.
 * fromBytes reads 16 bytes back as the toBytes layout and rebuilds short forms on the base UUID.
 */
package app.utils;

import android.os.ParcelUuid;

import advertising.ByteUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

public class BleUuid {

	private static final byte[] EMPTY_BYTES = new byte[0];
	ParcelUuid uuid;
	/**
	 * Holds -1 when the UUID is not on the base UUID; otherwise the first eight hex digits read as
	 * a number.
	 */
	Long value;
	
	public BleUuid(ParcelUuid uuid) {
		this.uuid = uuid;
		value = extract16BitValue(uuid);
	}
	
	public boolean isValid() {
		return value != -1;
	}
	
	public boolean is16Bit() {
		// Values below 65536 are 16-bit, e.g. 0x180F; any larger valid value counts as 32-bit.
		return isValid() && value < Math.pow(2.0, 16);
	}
	
	public boolean is32Bit() {
		return isValid() && !is16Bit();
	}
	
	public byte[] getBytes() {
		byte[] result;
		if (is16Bit()) {
			result = ByteUtils.shortToBytes(value.shortValue());
		} else if (is32Bit()) {
			result = ByteUtils.intToBytes(value.intValue());
		} else {
			result = toBytes(this.uuid);
		}
		// The array is reversed in place, so the order is the opposite of the ByteUtils conversion
		// or of toBytes.
		ByteUtils.reverse(result);
		return result;
	}	

	/**
	 * Get the number of bytes in the UUID
	 */
	public int getByteLength() {
		if (is16Bit())
			return 2;
		else if (is32Bit())
			return 4;
		else
			return 16;
	}


	/**
	 * Returns the leading value of a UUID built on the Bluetooth base UUID, or -1 for any other UUID.
	 */
	private static Long extract16BitValue(ParcelUuid uuid) {
		String uuidString = uuid.toString();
		// Everything from index 8 on, the first dash and the last four groups, must match the base
		// UUID suffix for the prefix to count.
		String lowerPart = uuidString.substring(8);
		if (lowerPart.equalsIgnoreCase("-0000-1000-8000-00805f9b34fb")) {
			// For example, "0000180f-0000-1000-8000-00805f9b34fb" gives 0x180F, which is 6159.
			Long value = Long.parseLong(uuidString.substring(0, 8), 16);
			return value;
		}
		return -1L;
	}
	
	@Override
	public String toString() {
		if (!isValid()) {
			return uuid.toString();
		} else if (is16Bit()) {
			return String.format("%04x", value);
		}
		return String.format("%08x", value);
	}

	public static byte[] toBytes(ParcelUuid uuid) {
		// The most significant 64 bits are written first, giving the big-endian 16-byte form.
		ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
		bb.putLong(uuid.getUuid().getMostSignificantBits());
		bb.putLong(uuid.getUuid().getLeastSignificantBits());
		return bb.array();
	}

	public static ParcelUuid fromBytes(byte[] bytes) {
		ParcelUuid parcelUuid = null;
		if (bytes != null) {
			long MSB, LSB;
			UUID uuid = null;
			switch (bytes.length) {
				case 2:
					parcelUuid = ParcelUuid.fromString(String.format("0000%04X", ByteUtils.bytesToShort(bytes)) + "-0000-1000-8000-00805f9b34fb");
					break;
				case 4:
					parcelUuid = ParcelUuid.fromString(String.format("%04x", ByteUtils.bytesToInt(bytes)) + "-0000-1000-8000-00805f9b34fb");
					break;
				default:
					// Any length other than 2 or 4 is read as a 16-byte UUID, with the first eight
					// bytes high and the next eight low.
					MSB = ByteBuffer.wrap(bytes).getLong();
					byte[] bytesL = Arrays.copyOfRange(bytes, 8, 16);
					LSB = ByteBuffer.wrap(bytesL).getLong();
					uuid = new UUID(MSB, LSB);
					parcelUuid = new ParcelUuid(uuid);
					break;
			}
		}
		return parcelUuid;
	}

}
