package app.dao

import androidx.room.RoomDatabase

/**
 * Pairs EntityInsertAdapter(3) with EntityWriteAdapter(5) over the same database.
 */
class UaDao(database: RoomDatabase) {

    val database: RoomDatabase
    val firstAdapter: EntityInsertAdapter
    val secondAdapter: EntityWriteAdapter

    init {
        this.database = database
        this.firstAdapter = EntityInsertAdapter(3)
        this.secondAdapter = EntityWriteAdapter(5)
    }
}
