package com.selbevia.origo.network.apiendpoint

/** Posts a redeem request (JSON). */
class PostFormEndpoint(json: String, headers: List<Pair<String, String>>) :
    OrigoApiEndpoint("/redeem", OrigoApiEndpoint.HttpMethod.POST, json, OrigoApiEndpoint.JSON, headers)
