/*
 * Two power modes, with LOW before HIGH in ordinal order.
 */
package com.telmeno.naosdk.api.external;

public enum TPOWERMODE {
    LOW,
    HIGH,
}
