package com.selbevia.origo.provisioning.data.response

import com.google.gson.annotations.SerializedName

/**
 * Body of a failed redeem or provisioning request.
 */
class OrigoProvisionErrorResponse(
    @SerializedName("responseHeader")
    val responseHeader: ResponseHeader?
)
