/*
 * Deletes bookmark list entries one by one, removing folders by category and other entries by URL.
 */
package app.settings

import app.browser.viewmodel.BrowserViewModel
import app.dao.BookMarkCategoryCallable
import app.database.queries.ParamQueryMapper
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.BookMarkEntity

/**
 * Deletes list entries: a folder entry deletes its category, any other entry the bookmark with its
 * URL. Runs on the caller's dispatcher; callers move it to IO.
 */
suspend fun deleteBookmarkEntries(viewModel: BrowserViewModel, entries: List<BookMarkEntity>) {
    for (entry in entries) {
        val categoryId = entry.categoryId
        // A folder entry without a category id falls through to the URL delete.
        if (entry.isFolder && categoryId != null) {
            val dao = viewModel.categoryDao
            val category = BookMarkCategoryEntity(categoryId, entry.categoryName)
            // Each delete runs as a write in its own transaction, so if a later entry throws, the
            // earlier deletions stay.
            performSuspending(dao.database, false, true, BookMarkCategoryCallable(dao, category, 0))
        } else {
            performSuspending(viewModel.bookmarkDao.database, false, true, ParamQueryMapper(entry.url, 4))
        }
    }
}
