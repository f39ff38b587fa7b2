package com.selbevia.origo.provisioning.data.response

import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus

/**
 * The status an endpoint setup, wallet health check or wallet provisioning step ended with.
 */
class OrigoEndpointSetupErrorResponse(val status: SetupStatus)
