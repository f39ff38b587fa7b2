package com.selbevia.origo.network.apiendpoint

/**
 * One backend request as [com.selbevia.origo.network.ApiClient] sends it: the path after the base URL,
 * the HTTP method, the body (empty for none) with its content type, and the extra headers.
 */
open class OrigoApiEndpoint(
    val path: String,
    val httpMethod: HttpMethod,
    val body: String,
    val contentType: String,
    val headers: List<Pair<String, String>>?
) {
    enum class HttpMethod {
        GET,
        POST
    }

    internal companion object {
        /**
         * Every endpoint here sends this type, even a GET whose body is empty.
         */
        const val JSON = "application/json; charset=utf-8"
    }
}
