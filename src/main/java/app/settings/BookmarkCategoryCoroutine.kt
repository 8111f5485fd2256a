/*
 * Inserts a category built from a bookmark's own category id and name, stamped with the current
 * time.
 */
package app.settings

import app.dao.BookMarkCategoryCallable
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.BookMarkEntity

suspend fun BookmarkFragment.insertBookmarkCategory(bookmark: Any?): Int? {
    // A non-BookMarkEntity argument throws ClassCastException; a null categoryId returns null
    // before any database work.
    val categoryId = (bookmark as BookMarkEntity).categoryId?.toLong() ?: return null
    val newCategory = BookMarkCategoryEntity(
        id = categoryId,
        categoryName = bookmark.categoryName,
        timeStamp = System.currentTimeMillis()
    )
    val dao = viewModel.categoryDao
    // Runs as a write (not read-only) inside a transaction.
    return performSuspending(dao.database, false, true, BookMarkCategoryCallable(dao, newCategory, 0)) as Int?
}
