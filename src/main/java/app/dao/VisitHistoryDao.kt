/*
 * Holds the database with one insert and one delete adapter for visit history; the fields are
 * assigned once in init and never change.
 */
package app.dao

import androidx.room.RoomDatabase

/**
 * Pairs EntityInsertAdapter(4) with EntityWriteAdapter(6) over the same database.
 */
class VisitHistoryDao(database: RoomDatabase) {

    val database: RoomDatabase
    val insertAdapter: EntityInsertAdapter
    val deleteAdapter: EntityWriteAdapter

    init {
        this.database = database
        this.insertAdapter = EntityInsertAdapter(4)
        this.deleteAdapter = EntityWriteAdapter(6)
    }
}
