package com.telmeno.helpers;

import java.io.File;

public class FileHelper {

    /**
     * Returns false when nothing was deleted, for example for a missing file or a non-empty
     * folder.
     */
    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /**
     * The text after the last dot of the name, or "" when there is none.
     */
    public static String getFileExtension(String name) {
        int dot = name.lastIndexOf('.');
        // For example, "map.tar.gz" gives "gz", and a name ending in a dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
