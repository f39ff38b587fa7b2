package com.selbevia.origo.network.location

/** Response of the application status request (Gson target). */
class DeviceStatus
