package com.selbevia.origo.provisioning.data.request

import com.google.gson.annotations.SerializedName

/**
 * Transport and secure-element capabilities of the device, sent with a provisioning request.
 */
data class Capabilities(
    @SerializedName("hasBLETransport")
    var hasBLETransport: Boolean,
    @SerializedName("hasNFCTransport")
    var hasNFCTransport: Boolean,
    @SerializedName("hardwareSecureElement")
    var hardwareSecureElement: Boolean,
    @SerializedName("embeddedSecureElement")
    var embeddedSecureElement: Boolean,
    @SerializedName("hceTransport")
    var hceTransport: Boolean
)
