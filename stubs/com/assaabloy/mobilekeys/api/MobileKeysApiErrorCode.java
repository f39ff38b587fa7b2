/*
 * Stand-in for the outside mobile-keys SDK (com.assaabloy.mobilekeys.api), which is not available
 * here: the error codes of its failures.
 */
package com.assaabloy.mobilekeys.api;

public enum MobileKeysApiErrorCode {
    VAULT_CORRUPT,
    ENDPOINT_NOT_SETUP,
    INVALID_INVITATION_CODE,
    KEY_NOT_FOUND,
    NO_READER_CONNECTED
}
