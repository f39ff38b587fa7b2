/*
 * Holds two enums under a class with a private constructor, so no instance is ever made.
 * SetupStatus is the result carried by OrigoEndpointSetupErrorResponse from endpoint setup, wallet
 * health checks and provisioning. CardStatus is the state stored on each OrigoProvisionResponse,
 * which starts as PROVISION_NOT_INITIATED.
 */
package com.selbevia.origo.provisioning

/**
 * Outcomes of the endpoint setup and wallet provisioning, and the states of a wallet card.
 */
class OrigoProvisioning private constructor() {

    /**
     * WALLET_READY_TO_USE is the only value that does not name a failure or an unsupported setup.
     */
    enum class SetupStatus {
        WALLET_READY_TO_USE,
        TAP_AND_PAY_NO_ACTIVE_WALLET,
        TAP_AND_PAY_UNAVAILABLE,
        OS_NOT_COMPATIBLE,
        DEVICE_NOT_COMPATIBLE,
        PLAY_SERVICE_NOT_SUPPORTED,
        NETWORK_ERROR,
        INTERNAL_SERVER_ERROR,
        INVALID_APPLICATION_ID,
        INVALID_INVITATION_CODE,
        INVALID_ISSUANCE_TOKEN,
        ISSUANCE_TOKEN_EXPIRED,
        MULTIPLE_IDP_NOT_SUPPORTED_TEMPORARILY,
        MULTIPLE_WALLET_NOT_SUPPORTED,
        ORIGO_ENVIRONMENT_MISMATCH_ERROR,
        ADD_CARD_TO_WALLET_FAILED,
        UNSUPPORTED_REQUEST,
        UNKNOWN_ERROR
    }

    enum class CardStatus {
        PROVISION_NOT_INITIATED,
        PROVISION_INITIATED,
        ACTIVE,
        REVOKED
    }
}
