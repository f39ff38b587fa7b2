/*
 * Runnable that calls cleanUp on the FileCleaner it was built with, once each time it runs.
 */
package app.background;

final class FileCleanupTask implements Runnable {

    private final FileCleaner cleaner;

    public FileCleanupTask(FileCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.cleaner.cleanUp();
    }
}
