package app.dao

import androidx.room.RoomDatabase

/**
 * Pairs SimpleInsertAdapter(4) with DeleteAdapter(6) over the same database.
 */
class ConfigDao(database: RoomDatabase) {

    val database: RoomDatabase
    val firstAdapter: SimpleInsertAdapter
    val secondAdapter: DeleteAdapter

    init {
        this.database = database
        this.firstAdapter = SimpleInsertAdapter(4)
        this.secondAdapter = DeleteAdapter(6)
    }
}
