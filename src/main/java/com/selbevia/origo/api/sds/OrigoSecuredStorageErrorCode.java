package com.selbevia.origo.api.sds;

/**
 * Error codes of the secured storage, carried by {@code OrigoMobileKeysException}.
 */
public enum OrigoSecuredStorageErrorCode {
    ORIGO_SDS_FILE_NOT_SUPPORTED_ERROR,
    ORIGO_SDS_IO_ERROR,
    ORIGO_SDS_NETWORK_ERROR,
    ORIGO_SDS_SECURITY_ERROR
}
