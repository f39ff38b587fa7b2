/*
 * Converts between ints or shorts and big-endian byte arrays through ByteBuffer, reverses arrays
 * in place, and widens bytes as unsigned, as the advertisement parser does for its length and type
 * fields.
 */
package advertising;

import java.nio.ByteBuffer;

public abstract class ByteUtils {

  public static byte[] intToBytes(int data) {
    ByteBuffer bb = ByteBuffer.allocate(4);
    bb.putInt(data);
    return bb.array();
  }

  /**
   * Reads only the first two bytes; a shorter array throws BufferUnderflowException.
   */
  public static short bytesToShort(byte[] bytes) {
    ByteBuffer bb = ByteBuffer.wrap(bytes);
    return bb.getShort();
  }

  public static void reverse(byte[] a) {

    int n = a.length;
    byte tmp;
    // With an odd length, the middle byte stays in place.
    for (int i = 0; i < n / 2; i++) {
      tmp = a[i];
      a[i] = a[n - 1 - i];
      a[n - 1 - i] = tmp;
    }
  }

  public static byte[] shortToBytes(short data) {
    ByteBuffer bb = ByteBuffer.allocate(2);
    bb.putShort(data);
    return bb.array();
  }

  public static int bytesToInt(byte[] bytes) {
    ByteBuffer bb = ByteBuffer.wrap(bytes);
    return bb.getInt();
  }

  public static int unsignedByte(byte value) {
    // Masking drops sign extension, so byte 0xFF gives 255 rather than -1.
    return value & 0xFF;
  }
}
