package com.selbevia.origo.provisioning.data.request

import com.google.gson.annotations.SerializedName

/**
 * Body of the redeem and wallet provisioning requests.
 */
data class ProvisonDataRequest(
    @SerializedName("applicationId")
    var applicationId: String,
    @SerializedName("deviceProperties")
    var deviceProperties: DeviceProperties,
    @SerializedName("googleWallet")
    var googleWallet: GoogleWallet,
    @SerializedName("issuanceToken")
    var issuanceToken: String,
    @SerializedName("identifiers")
    var identifiers: List<String>,
    @SerializedName("origoSdkProperties")
    var origoSdkProperties: OrigoSdkProperties,
    @SerializedName("pushId")
    var pushId: String,
    @SerializedName("positioning")
    var positioning: IdentityPositioning
)
