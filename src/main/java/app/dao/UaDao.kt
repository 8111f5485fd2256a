package app.dao

import androidx.room.RoomDatabase

/**
 * Pairs SimpleInsertAdapter(3) with DeleteAdapter(5) over the same database.
 */
class UaDao(database: RoomDatabase) {

    val database: RoomDatabase
    val firstAdapter: SimpleInsertAdapter
    val secondAdapter: DeleteAdapter

    init {
        this.database = database
        this.firstAdapter = SimpleInsertAdapter(3)
        this.secondAdapter = DeleteAdapter(5)
    }
}
