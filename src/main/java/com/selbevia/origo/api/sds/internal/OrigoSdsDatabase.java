package com.selbevia.origo.api.sds.internal;

import androidx.room.RoomDatabase;

/**
 * The SDS Room database. Its implementation is the generated {@code OrigoSdsDatabase_Impl}, which
 * {@code Room.databaseBuilder} finds by name.
 */
public abstract class OrigoSdsDatabase extends RoomDatabase {

    /**
     * Room generates the body of this DAO getter in the implementation class.
     */
    public abstract SdsStorage getDao();
}
