/*
 * Stand-in for the outside mobile-keys SDK's file storage, which is not available here: one
 * directory of small text files that hold the endpoint's state.
 */
package app.background;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FileStore {
    private final File directory;

    public FileStore(File directory) {
        this.directory = directory;
    }

    public void write(String name, String text) {
        try {
            directory.mkdirs();
            Files.write(new File(directory, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file's text, or null when there is no such file. */
    public String read(String name) {
        File file = new File(directory, name);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The files, in name order. */
    List<File> files() {
        File[] files = directory.listFiles();
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, FileNameComparator.INSTANCE);
        return list;
    }

    static int compareFiles(File first, File second) {
        return first.getName().compareTo(second.getName());
    }
}
