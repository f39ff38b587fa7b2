package com.selbevia.origo.network.apiendpoint

/** Asks the backend for the provisioning status of a positioning id. */
class AppInfoEndpoint(positioningId: String, headers: List<Pair<String, String>>) :
    OrigoApiEndpoint("/positioning/$positioningId", OrigoApiEndpoint.HttpMethod.GET, "", OrigoApiEndpoint.JSON, headers)
