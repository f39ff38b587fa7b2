/*
 * Two alert rules: one for entering a geofence, one for exiting it.
 */
package com.telmeno.naosdk.api.external;

public enum TALERTRULE {
    ENTERGEOFENCERULE,
    EXITGEOFENCERULE,
}
