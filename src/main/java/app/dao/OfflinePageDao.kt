/*
 * Builds, once per database, a converter and the delete, insert and update adapters for offline
 * pages; insert and update get mode 1 and this DAO for its uriConverter.
 */
package app.dao

import androidx.room.RoomDatabase
import app.converter.UriConverter

class OfflinePageDao(database: RoomDatabase) {

    val uriConverter: UriConverter
    val database: RoomDatabase
    val insertAdapter: InsertAdapter
    val deleteAdapter: EntityWriteAdapter
    val updateAdapter: UpdateAdapter

    init {
        this.uriConverter = UriConverter(9)
        this.database = database
        this.insertAdapter = InsertAdapter(this, 1)
        this.deleteAdapter = EntityWriteAdapter(4)
        this.updateAdapter = UpdateAdapter(this, 1)
    }
}
