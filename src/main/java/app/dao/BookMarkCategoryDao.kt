/*
 * Holds the database and three statement adapters for bookmark categories, and deletes categories
 * by id through the shared per-id delete helper, which reports how many rows went.
 */
package app.dao

import androidx.room.RoomDatabase

/**
 * Kinds 0 and 1 select the category delete and update statements in EntityWriteAdapter.
 */
class BookMarkCategoryDao(val database: RoomDatabase) {
    val insertAdapter = EntityInsertAdapter(0)
    val deleteCategoryAdapter = EntityWriteAdapter(0)
    val updateCategoryAdapter = EntityWriteAdapter(1)

    /** Deletes the categories with these ids (their bookmarks go with them); the number removed. */
    fun deleteByIds(ids: List<Long>): Int =
        deleteRowsByIds(database, "DELETE FROM book_mark_category WHERE categoryId = ?", ids)
}
