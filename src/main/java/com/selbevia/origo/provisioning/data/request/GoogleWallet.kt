package com.selbevia.origo.provisioning.data.request

import com.google.gson.annotations.SerializedName

/**
 * The wallet part of a provisioning request: the wallet type, the device's wallet id (the linking
 * token, or empty on redeem) and the SDK version, as IdentityPositioning carries them.
 */
data class GoogleWallet(
    @SerializedName("type")
    var type: String,
    @SerializedName("deviceId")
    var deviceId: String,
    @SerializedName("sdkVersion")
    var sdkVersion: String
)
