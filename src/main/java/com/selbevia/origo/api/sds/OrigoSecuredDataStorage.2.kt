package com.selbevia.origo.api.sds

import com.selbevia.origo.api.sds.internal.SdsEntityStore
import kotlinx.coroutines.CoroutineScope

class OrigoSecuredDataStorage {

    companion object {
        // Shared repository behind the storage; must be assigned before first use
        private lateinit var origoSdsDataRepository: SdsEntityStore
    }

    class StoredDataFetcher internal constructor(private val storageKey: String) {

        suspend fun invokeOnScope(scope: CoroutineScope): List<String> {
            val tempSdsRepo = origoSdsDataRepository
            val storageKeyTemp = storageKey

            return tempSdsRepo.listKeys(storageKeyTemp)
        }
    }
}
