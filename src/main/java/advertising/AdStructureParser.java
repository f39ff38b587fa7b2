package advertising;

import java.util.Arrays;

public abstract class AdStructureParser {

  /**
   * Filters the list of AdStructure by type
   */
  public static AdStructureList filterByType(AdStructureList adStructures, int type) {
    AdStructureList filtered = new AdStructureList();

    for (AdStructure adStructure : adStructures) {
      if (adStructure.getType() == type) {
        filtered.add(adStructure);
      }
    }
    return filtered;
  }

  /**
   * Finds the first AdStructure of a given type
   */
  public static AdStructure findByType(AdStructureList adStructures, int type) {
    for (AdStructure adStructure : adStructures) {
      if (adStructure.getType() == type) {
        return adStructure;
      }
    }
    return null;
  }

  public static AdStructureList parseAdStructures(byte[] data) {

    AdStructureList adStructures = new AdStructureList();
    int pos = 0;
    byte dataLen;
    int type;
    int end;

    while (pos < data.length) {

      dataLen = data[pos++];
      // A zero length byte marks the end of significant data, so any trailing padding is ignored.
      if (dataLen == 0) {
        break;
      }

      type = ByteUtils.unsignedByte(data[pos++]);
      if (type == 0) {
        break;
      }

			/*
			 * Prepare end position of the ADEntry
			 * 
			 * data length = ADTYPE + actual length of the data.
			 * At that point we already read type field (pos++), so end = (pos - 1) + dataLen
			 */
      end = pos - 1 + ByteUtils.unsignedByte(dataLen);

      try {
        // Arrays.copyOfRange pads with zeros rather than throwing when end runs past the array, so
        // this check is what turns a truncated entry into the parse error.
        if (end > data.length) {
          throw new ArrayIndexOutOfBoundsException(end);
        }
        // Example: {0x02, 0x01, 0x06} gives dataLen 2, type 1, pos 2, end 3 and payload {0x06}.
        byte[] output = Arrays.copyOfRange(data, pos, end);
        adStructures.add(new AdStructure(ByteUtils.unsignedByte(dataLen), type, output));
        pos = end;
      } catch (ArrayIndexOutOfBoundsException ex) {
        throw new UnsupportedOperationException(
                "Advertisement does not respect AD type format, thus cannot be correctly parsed");
      }

    }

    return adStructures;
  }
}
