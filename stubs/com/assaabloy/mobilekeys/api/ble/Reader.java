/*
 * Stand-in for the outside mobile-keys SDK (com.assaabloy.mobilekeys.api.ble), which is not
 * available here: a reader seen by the BLE scan. The readers are not rebuilt; a Reader only holds
 * what the scan saw of one.
 */
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Reader {
    private final String address;
    private final List<Long> scanHistory = new ArrayList<>();
    private int rssi;
    private byte[] scanResponseData;

    public Reader(String address) {
        this.address = address;
    }

    /** Records one sighting of the reader. */
    public void seen(long timeMillis, int rssi, byte[] scanResponseData) {
        scanHistory.add(timeMillis);
        this.rssi = rssi;
        this.scanResponseData = scanResponseData;
    }

    public String getAddress() {
        return address;
    }

    public int rssi() {
        return rssi;
    }

    public Collection<Long> scanHistory() {
        return scanHistory;
    }

    public byte[] getOptionalScanResponseData() {
        return scanResponseData;
    }
}
