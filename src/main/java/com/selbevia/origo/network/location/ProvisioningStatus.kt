package com.selbevia.origo.network.location

/** Response of the provisioning status request (Gson target). */
class ProvisioningStatus(val statusCode: Int = 0)
