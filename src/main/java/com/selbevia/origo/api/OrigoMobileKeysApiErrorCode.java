package com.selbevia.origo.api;

import java.net.HttpURLConnection;

/**
 * Result codes of the SDK's own backend calls and checks, with the mapping of each call's HTTP
 * status (or -1 when the call failed before any answer) to a code.
 */
public enum OrigoMobileKeysApiErrorCode {
    ORIGO_NO_ERROR,
    ORIGO_ENVIRONMENT_MISMATCH_ERROR,
    ORIGO_INVALID_APPLICATION_ID,
    ORIGO_INVALID_ISSUANCE_TOKEN,
    ORIGO_ISSUANCE_TOKEN_EXPIRED,
    ORIGO_NETWORK_ERROR,
    ORIGO_SERVER_ERROR,
    ORIGO_UNKNOWN_ERROR;

    /** The application data request: 200 means the application id is known. */
    public static OrigoMobileKeysApiErrorCode origoApiErrorCodeForIsAppNameValid(int statusCode) {
        // Any status but 200 goes through forFailure, other 2xx codes included.
        return statusCode == HttpURLConnection.HTTP_OK ? ORIGO_NO_ERROR : forFailure(statusCode);
    }

    /** The positioning redeem request: 201 means the issuance token was redeemed. */
    public static OrigoMobileKeysApiErrorCode origoApiErrorCodeForRedeemIssuanceToken(int statusCode) {
        // Only 201 counts as success here; 200 falls through to forFailure and ends as
        // ORIGO_UNKNOWN_ERROR.
        switch (statusCode) {
            case HttpURLConnection.HTTP_CREATED:
                return ORIGO_NO_ERROR;
            // 400 and 410 have meaning only for this request; the other mappings turn them into
            // ORIGO_UNKNOWN_ERROR.
            case HttpURLConnection.HTTP_BAD_REQUEST:
                return ORIGO_INVALID_ISSUANCE_TOKEN;
            case HttpURLConnection.HTTP_GONE:
                return ORIGO_ISSUANCE_TOKEN_EXPIRED;
            default:
                return forFailure(statusCode);
        }
    }

    /** The device information (reader PSNs) request: 200 means the data came back. */
    public static OrigoMobileKeysApiErrorCode origoApiErrorCodeForReaderPSNs(int statusCode) {
        return statusCode == HttpURLConnection.HTTP_OK ? ORIGO_NO_ERROR : forFailure(statusCode);
    }

    private static OrigoMobileKeysApiErrorCode forFailure(int statusCode) {
        // Checked first: a negative status such as -1 means no answer came at all.
        if (statusCode < 0) {
            return ORIGO_NETWORK_ERROR;
        }
        if (statusCode == HttpURLConnection.HTTP_FORBIDDEN || statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
            return ORIGO_INVALID_APPLICATION_ID;
        }
        // Every status from 500 up, for example 500 or 503, is a server error; 401 or 302 end as
        // unknown.
        if (statusCode >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
            return ORIGO_SERVER_ERROR;
        }
        return ORIGO_UNKNOWN_ERROR;
    }
}
