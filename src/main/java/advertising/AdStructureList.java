package advertising;

import java.util.ArrayList;

/**
 * Wrapper around ArrayList<AdStructure>
 * This class simply allows to refer to a specific ArrayList<AdStructure>
 */
public class AdStructureList extends ArrayList<AdStructure>  {
}
