/*
 * Holds, per database, a converter and the insert, delete and update adapters for downloads;
 * insert and update get mode 0 and this DAO so they can reach its uriConverter.
 */
package app.dao

import androidx.room.RoomDatabase
import app.converter.UriConverter

class DownloadDao(database: RoomDatabase) {

    val uriConverter: UriConverter
    val database: RoomDatabase
    val insertAdapter: InsertAdapter
    val deleteAdapter: EntityWriteAdapter
    val updateAdapter: UpdateAdapter

    init {
        this.uriConverter = UriConverter(9)
        this.database = database
        this.insertAdapter = InsertAdapter(this, 0)
        this.deleteAdapter = EntityWriteAdapter(3)
        this.updateAdapter = UpdateAdapter(this, 0)
    }
}
