/*
 * Two fix states: a position fix is either available or unavailable.
 */
package com.telmeno.naosdk.api.external;

public enum TNAOFIXSTATUS {
    NAO_FIX_AVAILABLE,
    NAO_FIX_UNAVAILABLE,
}
