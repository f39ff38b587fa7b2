package com.selbevia.origo.provisioning.data.response

import com.google.gson.annotations.SerializedName
import com.selbevia.origo.provisioning.OrigoProvisioning.CardStatus
import java.io.Serializable

/**
 * A 201 answer of the redeem or provisioning request, stored with the card status the SDK has
 * seen for it and the time it was received.
 */
class OrigoProvisionResponse(
    @SerializedName("provisioningData")
    val provisioningData: ProvisioningData,
    @SerializedName("organization")
    val organization: Organization
) : Serializable {

    /**
     * Not filled from the 201 answer; the SDK sets it and it is saved with the stored response.
     */
    @SerializedName("cardStatus")
    var cardStatus: CardStatus = CardStatus.PROVISION_NOT_INITIATED

    /**
     * Stays 0 until the receive time is set.
     */
    @SerializedName("generatedTime")
    var generatedTime: Long = 0L
}
