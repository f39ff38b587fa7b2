package com.selbevia.origo.api.sds.internal;

/**
 * One stored SDS row: the Origo credential id, the encoded value and the hash of the entity name,
 * in the order the generated DAO binds them.
 */
public final class OrigoSdsEntity {
    /**
     * Immutable: every field is final and set once by the constructor.
     */
    private final long id;
    private final String key;
    private final String value;

    public OrigoSdsEntity(long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
