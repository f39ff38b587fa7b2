package com.selbevia.origo.api.sds.internal;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The SDS data storage interface.
 */
public interface SdsStorage {

    /**
     * Save entities to storage.
     *
     * @param entities the entities.
     */
    Object saveEntities(OrigoSdsEntity[] entities, Continuation<? super Unit> continuation);

    /**
     * List keys holding data.
     *
     * @param type the type.
     */
    Object listKeys(String type, Continuation<? super List<String>> continuation);

    /**
     * Remove a key.
     *
     * @param type the type.
     */
    Object removeKey(String type, Continuation<? super Unit> continuation);
    /**
     * List entries.
     *
     * @param status the status.
     * @param type   the type.
     */
    Object listEntries(int status, String type, Continuation<? super List<String>> continuation);

    /**
     * Update entries.
     *
     * @param status the status.
     * @param type   the type.
     */
    Object updateEntries(int status, String type, Continuation<? super Unit> continuation);
}
