package com.selbevia.origo.network.apiendpoint

/** Asks the backend for the status of an application id. */
class DataEndpoint(appId: String) : OrigoApiEndpoint("/applications/$appId", OrigoApiEndpoint.HttpMethod.GET, "", OrigoApiEndpoint.JSON, null)
