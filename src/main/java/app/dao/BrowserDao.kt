package app.dao

import androidx.room.RoomDatabase

/**
 * Holds the database together with one EntityInsertAdapter created with 2.
 */
class BrowserDao(database: RoomDatabase) {

    val database: RoomDatabase
    val adapter: EntityInsertAdapter

    init {
        this.database = database
        this.adapter = EntityInsertAdapter(2)
    }
}
