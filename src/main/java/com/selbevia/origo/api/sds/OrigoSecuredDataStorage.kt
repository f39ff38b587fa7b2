/*
 * Exposes one static API over two stores: a string key/value store opened through SecurePrefs, and
 * a Room-backed repository of entries. init keeps the application context and drops the cached
 * instance, and the next storage() call opens the preferences and builds the single instance,
 * which registers its change listener on them. The Room database is built on the first use of the
 * repository. init must run before any other call, or context() throws.
 */
package com.selbevia.origo.api.sds

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import com.selbevia.origo.api.sds.internal.OrigoSdsDatabase
import com.selbevia.origo.api.sds.internal.SdsEntityStore
import com.selbevia.origo.api.sds.internal.SecurePrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.CopyOnWriteArrayList

/** @suppress */
class OrigoSecuredDataStorage private constructor(private val preferences: SharedPreferences) {

    /** Told the key of each stored value that is saved or removed. */
    fun interface DataChangeListener {
        fun onDataChanged(key: String?)
    }

    /**
     * Copy-on-write lets notifyListeners iterate while other threads add listeners, without a
     * ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<DataChangeListener>()

    // SharedPreferences keeps its listeners weakly, so the storage holds this one
    private val preferenceListener = PreferenceChangeListener(this)

    init {
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    companion object {
        private const val DATABASE_NAME = "origo_sds.db"
        private const val PREFERENCES_NAME = "origo_sds_prefs"

        private var appContext: Context? = null
        private var instance: OrigoSecuredDataStorage? = null

        // Shared repository behind the storage; the Room database is built on first use
        internal val origoSdsDataRepository: SdsEntityStore by lazy {
            // Kotlin's lazy is synchronized by default, so the database is built once; if
            // context() throws because init was not called, the next access tries again.
            SdsEntityStore(Room.databaseBuilder(context(), OrigoSdsDatabase::class.java, DATABASE_NAME).build().getDao())
        }

        /** Keeps the application context for the Room store and the key/value storage; called from the SDK's start. */
        @JvmStatic
        @Synchronized
        fun init(context: Context) {
            appContext = context.applicationContext
            // The next storage() call reopens the preferences with the new context, and listeners
            // added before this call stay on the old instance.
            instance = null
            SecurePrefs.init(context)
        }

        private fun context(): Context = checkNotNull(appContext) { "OrigoSecuredDataStorage.init was not called" }

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        @Synchronized
        private fun storage(): OrigoSecuredDataStorage =
            instance ?: OrigoSecuredDataStorage(SecurePrefs.open(context(), PREFERENCES_NAME)).also { instance = it }

        suspend fun getValues(type: Int, key: String): List<String> = coroutineScope {
            origoSdsDataRepository.loadEntries(type, key)
        }

        @JvmStatic
        fun getString(key: String, defaultValue: String): String =
            storage().preferences.getString(key, defaultValue) ?: defaultValue

        @JvmStatic
        fun saveString(key: String, value: String?) {
            // A null value removes the key, as SharedPreferences.Editor.putString does, and apply
            // writes to disk asynchronously.
            storage().preferences.edit().putString(key, value).apply()
        }

        @JvmStatic
        fun removeData(key: String) {
            storage().preferences.edit().remove(key).apply()
        }

        @JvmStatic
        fun addListener(listener: DataChangeListener) {
            storage().listeners.add(listener)
        }

        @JvmStatic
        fun notifyListeners(storage: OrigoSecuredDataStorage, key: String?) {
            storage.listeners.forEach { it.onDataChanged(key) }
        }
    }

    class StoredDataFetcher internal constructor(private val storageKey: String) {

        suspend fun invokeOnScope(scope: CoroutineScope): List<String> {
            val tempSdsRepo = origoSdsDataRepository
            val storageKeyTemp = storageKey

            return tempSdsRepo.listKeys(storageKeyTemp)
        }
    }
}
