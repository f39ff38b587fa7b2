/*
 * Error codes passed to NAOErrorListener.onError, and only GENERIC_ERROR exists.
 */
package com.telmeno.naosdk.api.external;

public enum NAOERRORCODE {
    GENERIC_ERROR,
}
