/*
 * Both adapters are made once in init and held in read-only fields, so every call through this DAO
 * reuses the same pair.
 */
package app.dao

import androidx.room.RoomDatabase

/**
 * Pairs EntityInsertAdapter(3) with EntityWriteAdapter(5) over the same database.
 */
class UaDao(database: RoomDatabase) {

    val database: RoomDatabase
    val insertAdapter: EntityInsertAdapter
    val deleteAdapter: EntityWriteAdapter

    init {
        this.database = database
        this.insertAdapter = EntityInsertAdapter(3)
        this.deleteAdapter = EntityWriteAdapter(5)
    }
}
