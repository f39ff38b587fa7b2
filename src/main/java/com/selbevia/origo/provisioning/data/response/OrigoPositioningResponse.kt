package com.selbevia.origo.provisioning.data.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The positioning part of a redeem answer: the positioning API key, the ids of the device and of
 * the provisioning, the sites and how the data is synchronized.
 */
class OrigoPositioningResponse(
    @SerializedName("apiKey")
    val apiKey: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("deviceTrackingId")
    val deviceTrackingId: String,
    @SerializedName("provisioningId")
    val provisioningId: String,
    @SerializedName("synchronization")
    val synchronization: OrigoProvisioningSynchronization,
    @SerializedName("siteIds")
    val siteIds: Set<String>
) : Serializable
