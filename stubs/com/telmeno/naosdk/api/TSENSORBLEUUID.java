// Stand-in for the positioning engine's native bridge (libnaojni, not available): what a BLE uuid
// of the engine's UuidMap filters on, a service uuid or a manufacturer key.
package com.telmeno.naosdk.api;

public enum TSENSORBLEUUID {
    SERVICE,
    MANUFACTURER,
}
