/*
 * Pairs the outside scan controller with the scan configuration given at initialisation.
 * stopScanning passes straight through, and listReaders wraps each reader the scan reports in a
 * new OrigoReader.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.selbevia.origo.api.ble.OrigoReader;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;

import app.background.ReaderScanController;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's hold on the outside SDK's reader scan, with the scan configuration the SDK was
 * initialised with.
 */
public class OrigoReaderConnectionController {
    private final ReaderScanController readerScanController;
    private final OrigoScanConfiguration scanConfiguration;

    public OrigoReaderConnectionController(ReaderScanController readerScanController, OrigoScanConfiguration scanConfiguration) {
        this.readerScanController = readerScanController;
        this.scanConfiguration = scanConfiguration;
    }

    public OrigoScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    public void stopScanning() {
        readerScanController.stopScanning();
    }

    /**
     * Builds a fresh list on each call, in the scan's order, so isFavorite flags set on readers
     * from an earlier call are not carried over.
     */
    public List<OrigoReader> listReaders() {
        List<OrigoReader> readers = new ArrayList<>();
        for (Reader reader : readerScanController.listReaders()) {
            readers.add(new OrigoReader(reader));
        }
        return readers;
    }
}
