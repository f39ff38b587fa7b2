/*
 * Four outcomes of registering or unregistering wake-up, each a success or an error.
 */
package com.telmeno.naosdk.api.external;

public enum TNAOWAKEUP_REGISTER_STATUS {
    REGISTERED,
    REGISTER_ERROR,
    UNREGISTERED,
    UNREGISTER_ERROR,
}
