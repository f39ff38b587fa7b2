package com.selbevia.origo.provisioning.data.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The organization a provision response belongs to.
 */
class Organization(
    @SerializedName("id")
    val id: String
) : Serializable
