package com.selbevia.origo.api;

import static com.selbevia.origo.api.OrigoMobileKeysApiErrorCode.ORIGO_INVALID_APPLICATION_ID;
import static com.selbevia.origo.api.OrigoMobileKeysApiErrorCode.ORIGO_INVALID_ISSUANCE_TOKEN;
import static com.selbevia.origo.api.OrigoMobileKeysApiErrorCode.ORIGO_ISSUANCE_TOKEN_EXPIRED;
import static com.selbevia.origo.api.OrigoMobileKeysApiErrorCode.ORIGO_NETWORK_ERROR;
import static com.selbevia.origo.api.OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR;
import static com.selbevia.origo.api.OrigoMobileKeysApiErrorCode.ORIGO_SERVER_ERROR;
import static com.selbevia.origo.api.OrigoMobileKeysApiErrorCode.ORIGO_UNKNOWN_ERROR;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OrigoMobileKeysApiErrorCodeTest {

    @Test
    public void eachCallMapsOnlyItsOwnSuccessStatusToNoError() {
        assertEquals(ORIGO_NO_ERROR, OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(200));
        assertEquals(ORIGO_UNKNOWN_ERROR, OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(201));
        assertEquals(ORIGO_NO_ERROR, OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(201));
        assertEquals(ORIGO_UNKNOWN_ERROR, OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(200));
        assertEquals(ORIGO_NO_ERROR, OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(200));
    }

    @Test
    public void failuresMapByTheirStatus() {
        assertEquals(ORIGO_NETWORK_ERROR, OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(-1));
        assertEquals(ORIGO_INVALID_APPLICATION_ID, OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(404));
        assertEquals(ORIGO_INVALID_APPLICATION_ID, OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(403));
        assertEquals(ORIGO_SERVER_ERROR, OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(503));
        assertEquals(ORIGO_INVALID_ISSUANCE_TOKEN, OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(400));
        assertEquals(ORIGO_ISSUANCE_TOKEN_EXPIRED, OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(410));
    }
}
