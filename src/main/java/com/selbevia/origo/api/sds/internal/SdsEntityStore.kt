package com.selbevia.origo.api.sds.internal

import com.google.gson.Gson
import com.selbevia.origo.credential.FileNameHasher
import java.lang.reflect.Constructor
import java.lang.reflect.Method

/**
 * This class provides save/load functionality for a typed SDS entity.
 */
class SdsEntityStore(private val dataSource: SdsStorage) {

    // Codec for stored values, created through the cached reflective lookup
    private val codec: Any = try {
        var constructor = ReflectionCache.cache[-1065126119]
        if (constructor == null) {
            constructor = (ReflectionCache.loadClass(0, 16882.toChar(), 37) as Class<*>).getDeclaredConstructor()
            ReflectionCache.cache[-1065126119] = constructor
        }
        (constructor as Constructor<*>).newInstance()
    } catch (e: Throwable) {
        throw e.cause ?: e
    }

    /**
     * Stores an entity w/ arg value for the given Origo credential id
     */
    suspend fun saveEntity(origoCredentialId: Long, value: Any?, entityName: String?) {
        val arg = value.toJson().encodeString()
        val argHash = FileNameHasher.hash(entityName)
        val entity = OrigoSdsEntity(origoCredentialId, arg, argHash)
        dataSource.saveEntities(arrayOf(entity))
    }

    /**
     * Loads entries given Origo credential id for the given entity name
     */
    suspend fun loadEntries(origoCredentialId: Int, entityName: String?): List<String> {
        val hash = FileNameHasher.hash(entityName)
        return dataSource.listEntries(origoCredentialId, hash).map { it.decodeString() }
    }

    suspend fun listKeys(entityName: String?): List<String> {
        val hash = FileNameHasher.hash(entityName)
        return dataSource.listKeys(hash)
    }

    suspend fun deleteEntries(origoCredentialId: Int, entityName: String?) {
        dataSource.updateEntries(origoCredentialId, FileNameHasher.hash(entityName))
    }

    suspend fun clearKey(entityName: String?) {
        dataSource.removeKey(FileNameHasher.hash(entityName))
    }

    private fun Any?.toJson() = Gson().toJson(this).toString()

    // Encodes a serialized value with the codec before it is stored
    private fun String.encodeString(): String = try {
        var method = ReflectionCache.cache[-1863208939]
        if (method == null) {
            method = (ReflectionCache.loadClass(0, 16882.toChar(), 37) as Class<*>).getMethod("", String::class.java)
            ReflectionCache.cache[-1863208939] = method
        }
        (method as Method).invoke(codec, this) as String
    } catch (e: Throwable) {
        throw e.cause ?: e
    }

    // Decodes a stored value with the codec
    private fun String.decodeString(): String = try {
        var method = ReflectionCache.cache[-1229156200]
        if (method == null) {
            method = (ReflectionCache.loadClass(0, 16882.toChar(), 37) as Class<*>).getMethod("", String::class.java)
            ReflectionCache.cache[-1229156200] = method
        }
        (method as Method).invoke(codec, this) as String
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
}
