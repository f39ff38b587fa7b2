/*
 * Stand-in for the outside mobile-keys SDK's file storage, which is not available here: it
 * removes the stored files once the endpoint is gone. It runs as a FileCleanupTask on the SDK's
 * executor.
 */
package app.background;

import java.io.File;
import java.util.concurrent.Executor;

public final class FileCleaner {
    private final FileStore fileStore;

    public FileCleaner(FileStore fileStore) {
        this.fileStore = fileStore;
    }

    public void schedule(Executor executor) {
        executor.execute(new FileCleanupTask(this));
    }

    void cleanUp() {
        for (File file : fileStore.files()) {
            file.delete();
        }
    }
}
