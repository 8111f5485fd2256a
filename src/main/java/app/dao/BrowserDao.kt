package app.dao

import androidx.room.RoomDatabase

/**
 * Holds the database together with one SimpleInsertAdapter created with 2.
 */
class BrowserDao(database: RoomDatabase) {

    val database: RoomDatabase
    val adapter: SimpleInsertAdapter

    init {
        this.database = database
        this.adapter = SimpleInsertAdapter(2)
    }
}
