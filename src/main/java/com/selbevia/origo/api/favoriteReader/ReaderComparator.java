package com.selbevia.origo.api.favoriteReader;

import com.selbevia.origo.api.ble.OrigoReader;

import java.util.Comparator;

/**
 * Orders nearby readers: favourites first, then by RSSI, strongest first.
 */
final class ReaderComparator {
    /**
     * All ordering rules live in OrigoFavoriteReaderManager.compareForSorting; this field only
     * exposes them.
     */
    static final Comparator<OrigoReader> comparator = OrigoFavoriteReaderManager::compareForSorting;

    private ReaderComparator() {
    }
}
