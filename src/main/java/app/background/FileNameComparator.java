/*
 * Comparator over File objects that casts both arguments and leaves the ordering to
 * FileStore.compareFiles; one shared INSTANCE can be reused for every sort.
 */
package app.background;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
    public static final FileNameComparator INSTANCE = new FileNameComparator();

    public FileNameComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // A non-File argument fails here with ClassCastException before FileStore is reached.
        return FileStore.compareFiles((File) obj, (File) obj2);
    }
}
