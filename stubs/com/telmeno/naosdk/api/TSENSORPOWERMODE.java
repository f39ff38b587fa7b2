// Stand-in for the positioning engine's native bridge (libnaojni, not available): sensor power modes.
package com.telmeno.naosdk.api;

public enum TSENSORPOWERMODE {
    HIGH,
    LOW,
}
