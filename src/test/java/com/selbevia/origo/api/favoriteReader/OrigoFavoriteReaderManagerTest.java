/*
 * Checks that the favourite-reader manager's singleton cannot be built here, failing inside its
 * constructor. Also checks the order ReaderComparator gives nearby readers. The reader helper
 * wraps a library Reader seen once at a given RSSI and sets the favourite flag directly.
 */
package com.selbevia.origo.api.favoriteReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.selbevia.origo.api.ble.OrigoReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrigoFavoriteReaderManagerTest {

    /** The manager stops in its constructor, which decodes its hidden storage keys. */
    @Test
    public void getInstanceStopsAtTheHiddenStorageKeys() {
        Throwable thrown = assertThrows(RuntimeException.class, OrigoFavoriteReaderManager::getInstance);
        boolean inConstructor = false;
        // Scans every frame. The flag ends up true if any frame is the manager's constructor,
        // which stack traces name <init>.
        for (StackTraceElement frame : thrown.getStackTrace()) {
            inConstructor |= frame.getClassName().equals(OrigoFavoriteReaderManager.class.getName())
                    && frame.getMethodName().equals("<init>");
        }
        assertTrue(inConstructor);
    }

    /** The nearby readers' order: favourites first, then the strongest signal. */
    @Test
    public void nearbyReadersSortFavouritesFirstThenByRssi() {
        OrigoReader weak = reader(-80, false);
        OrigoReader strong = reader(-40, false);
        OrigoReader weakFavourite = reader(-90, true);
        OrigoReader strongFavourite = reader(-50, true);
        // The input order mixes favourites and signal strengths, so it is not already sorted by
        // either.
        List<OrigoReader> readers = new ArrayList<>(Arrays.asList(weak, strongFavourite, strong, weakFavourite));

        Collections.sort(readers, ReaderComparator.comparator);

        // Favourites come first, and within each group the RSSI nearer zero comes first: -50
        // before -90, then -40 before -80.
        assertEquals(Arrays.asList(strongFavourite, weakFavourite, strong, weak), readers);
    }

    private static OrigoReader reader(int rssi, boolean favourite) {
        // The RSSI is part of the address, so each reader is distinct. seen records one sighting
        // at time 1 with empty data, which gives the reader its RSSI.
        Reader reader = new Reader("AA:BB:CC:" + rssi);
        reader.seen(1L, rssi, new byte[0]);
        OrigoReader origoReader = new OrigoReader(reader);
        origoReader.isFavorite = favourite;
        return origoReader;
    }
}
