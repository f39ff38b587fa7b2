package advertising;

/**
 * One AD structure of a BLE advertising record: its AD type and its data bytes.
 */
public class AdStructure {

  /**
   * length is the raw AD length byte; getLength subtracts the type byte from it.
   */
  private final int length;
  private final int type;
  private final byte[] data;

  /**
   * @param length the AD length byte, which counts the type byte and the data bytes
   */
  public AdStructure(int length, int type, byte[] data) {
    this.length = length;
    this.type = type;
    // The array is kept as passed, so getData hands out the same array and any change to it is
    // seen here.
    this.data = data;
  }

  public int getType() {
    return type;
  }

  public byte[] getData() {
    return data;
  }

  /**
   * Number of data bytes, without the type byte.
   */
  public int getLength() {
    // The length byte counts the type byte too, so a length byte of 3 gives 2 data bytes; a length
    // byte of 0 gives -1.
    return length - 1;
  }

  /**
   * Byte length of the uuid that the service uuid list (2-7) and service data (0x16, 0x20, 0x21)
   * types carry; 0 for other types.
   */
  public static int uuidLengthFor(int adType) {
    // Types 0x02/0x03 and 0x16 carry 16-bit uuids, 0x04/0x05 and 0x20 carry 32-bit ones, and
    // 0x06/0x07 and 0x21 carry 128-bit ones.
    switch (adType) {
      case 0x02:
      case 0x03:
      case 0x16:
        return 2;
      case 0x04:
      case 0x05:
      case 0x20:
        return 4;
      case 0x06:
      case 0x07:
      case 0x21:
        return 16;
      default:
        return 0;
    }
  }
}
