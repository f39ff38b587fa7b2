// Stand-in for the positioning engine's native bridge (libnaojni, not available): the BLE
// uuids of a site (uuid -> what it filters on) and the scan options ("timeDown", "timeUp", seconds).
package com.telmeno.naosdk.api;

import java.util.HashMap;
import java.util.Map;

public final class UuidMap {
    final HashMap<String, TSENSORBLEUUID> uuids;
    final HashMap<String, String> options;

    public UuidMap(HashMap<String, TSENSORBLEUUID> uuids, HashMap<String, String> options) {
        this.uuids = uuids;
        this.options = options;
    }

    public Map<String, TSENSORBLEUUID> getUuids() { return uuids; }

    public Map<String, String> getOptions() { return options; }
}
