package com.selbevia.origo.api.sds

import com.selbevia.origo.api.sds.internal.OrigoSdsDataRepository
import kotlinx.coroutines.coroutineScope

/** @suppress */
class OrigoSecuredDataStorage {

    companion object {
        internal lateinit var origoSdsDataRepository: OrigoSdsDataRepository

        suspend fun getValues(type: Int, key: String): List<String> = coroutineScope {
            origoSdsDataRepository.getValues(type, key)
        }
    }
}
