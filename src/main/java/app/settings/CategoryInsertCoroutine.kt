/*
 * Works like insertBookmarkCategory, except the category name comes from the user's input and the
 * callable gets 3 instead of 0.
 */
package app.settings

import app.dao.BookMarkCategoryCallable
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.BookMarkEntity

suspend fun BookmarkFragment.insertCategory(bookmark: Any?, input: String): Int? {
    val categoryId = (bookmark as BookMarkEntity).categoryId?.toLong() ?: return null
    val newCategory = BookMarkCategoryEntity(
        id = categoryId,
        categoryName = input,
        timeStamp = System.currentTimeMillis()
    )
    val dao = viewModel.categoryDao
    // Write transaction; saveCategory treats a null or 0 result as failure.
    return performSuspending(dao.database, false, true, BookMarkCategoryCallable(dao, newCategory, 3)) as Int?
}
