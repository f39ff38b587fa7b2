package com.selbevia.origo.network.apiendpoint

/** Asks the backend for the readers an application may use. */
class DeviceInfoEndpoint(appId: String, headers: List<Pair<String, String>>) :
    OrigoApiEndpoint("/applications/$appId/readers", OrigoApiEndpoint.HttpMethod.GET, "", OrigoApiEndpoint.JSON, headers)
