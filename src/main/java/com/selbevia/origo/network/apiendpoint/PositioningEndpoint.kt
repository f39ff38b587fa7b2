package com.selbevia.origo.network.apiendpoint

/** Posts a positioning data request (JSON). */
class PositioningEndpoint(body: String, headers: List<Pair<String, String>>) :
    OrigoApiEndpoint("/positioning", OrigoApiEndpoint.HttpMethod.POST, body, OrigoApiEndpoint.JSON, headers)
