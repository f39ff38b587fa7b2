/*
 * Holds a manager, a reader and an opening type so that a later run calls
 * ReaderConnectionManager.openReader with them in the order manager, reader, opening type, which
 * differs from the constructor's argument order.
 */
package app.background;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

final class OpeningTypeTask implements Runnable {

    private final ReaderConnectionManager manager;

    private final OpeningType openingType;

    private final Reader reader;

    public OpeningTypeTask(ReaderConnectionManager manager, Reader reader, OpeningType openingType) {
        this.manager = manager;
        this.reader = reader;
        this.openingType = openingType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReaderConnectionManager.openReader(this.manager, this.reader, this.openingType);
    }
}
