package com.selbevia.origo.network.apiendpoint

/** Asks the backend for the status of a provisioned card instance. */
class CardStatusEndpoint(instanceId: String) :
    OrigoApiEndpoint("/cards/$instanceId/status", OrigoApiEndpoint.HttpMethod.GET, "", OrigoApiEndpoint.JSON, null)
