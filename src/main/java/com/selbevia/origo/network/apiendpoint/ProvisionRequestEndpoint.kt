package com.selbevia.origo.network.apiendpoint

/** Posts a wallet provisioning request (JSON). */
class ProvisionRequestEndpoint(postData: String, headers: List<Pair<String, String>>) :
    OrigoApiEndpoint("/provision", OrigoApiEndpoint.HttpMethod.POST, postData, OrigoApiEndpoint.JSON, headers)
