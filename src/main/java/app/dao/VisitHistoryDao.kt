package app.dao

import androidx.room.RoomDatabase

/**
 * Pairs EntityInsertAdapter(4) with EntityWriteAdapter(6) over the same database.
 */
class VisitHistoryDao(database: RoomDatabase) {

    val database: RoomDatabase
    val firstAdapter: EntityInsertAdapter
    val secondAdapter: EntityWriteAdapter

    init {
        this.database = database
        this.firstAdapter = EntityInsertAdapter(4)
        this.secondAdapter = EntityWriteAdapter(6)
    }
}
