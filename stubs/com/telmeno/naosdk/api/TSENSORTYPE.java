// Stand-in for the positioning engine's native bridge (libnaojni, not available): sensor kinds.
package com.telmeno.naosdk.api;

public enum TSENSORTYPE {
    WIFI,
    BLE,
    MEMS,
    LOCOS,
    MEMS_MAGNETO,
    CELLID,
    CELLINFO,
}
