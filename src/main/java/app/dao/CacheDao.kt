package app.dao

import androidx.room.RoomDatabase

/**
 * Kinds 0 and 1 select the category delete and update statements in EntityWriteAdapter.
 */
class CacheDao(val database: RoomDatabase) {
    val insertAdapter = EntityInsertAdapter(0)
    val deleteCategoryAdapter = EntityWriteAdapter(0)
    val updateCategoryAdapter = EntityWriteAdapter(1)

    /** Deletes the categories with these ids (their bookmarks go with them); the number removed. */
    fun deleteByIds(ids: List<Long>): Int = androidx.room.util.performBlocking(database, false, true) { connection ->
        ids.sumOf { id ->
            val statement = connection.prepare("DELETE FROM book_mark_category WHERE categoryId = ?")
            try {
                statement.bindLong(1, id)
                statement.step()
                androidx.room.util.getTotalChangedRows(connection)
            } finally {
                statement.close()
            }
        }
    }
}
