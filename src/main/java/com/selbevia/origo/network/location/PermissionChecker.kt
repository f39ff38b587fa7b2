package com.selbevia.origo.network.location

/** Response of the readers request (Gson target). */
class PermissionChecker
