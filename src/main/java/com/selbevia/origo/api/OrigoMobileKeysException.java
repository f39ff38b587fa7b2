package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.MobileKeysException;

/**
 * A failure of the SDK: either one of the outside SDK (kept as the cause) or one of the SDK's own
 * checks (its error code leads the message).
 */
public class OrigoMobileKeysException extends Exception {

    /**
     * cause must not be null, since its message is read at once.
     */
    public OrigoMobileKeysException(MobileKeysException cause) {
        super(cause.getMessage(), cause);
    }

    public OrigoMobileKeysException(OrigoMobileKeysApiErrorCode errorCode, String message) {
        super(errorCode + ": " + message);
    }

    public OrigoMobileKeysException(com.selbevia.origo.api.sds.OrigoSecuredStorageErrorCode errorCode, String message) {
        super(errorCode + ": " + message);
    }

    /**
     * The SDK's own failures give their full message, for example "ORIGO_NETWORK_ERROR: timeout".
     */
    public String getCauseMessage() {
        return getCause() instanceof MobileKeysException
                ? ((MobileKeysException) getCause()).getCauseMessage() : getMessage();
    }
}
