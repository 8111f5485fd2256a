/*
 * Builds the top of the bookmark list from two reads, categories and loose bookmarks, then
 * publishes the combined list on the main thread. BookmarkFolders turns each category into a
 * folder row, so one list type holds both.
 */
package app.browser.viewmodel

import app.database.queries.ParamQueryMapper
import app.database.queries.queryBookMarks
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.BookMarkEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads the top level of the bookmark list into the view model: one folder entry per category
 * first, then the bookmarks that are in no folder, newest first.
 */
class BookmarkTopLevelLoader(private val viewModel: BrowserViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Read-only and outside a transaction; the two reads are separate, so a change between
        // them can show in one and not the other.
        @Suppress("UNCHECKED_CAST")
        val categories = performSuspending(
            viewModel.categoryDao.database, true, false, ParamQueryMapper("", 3)
        ) as List<BookMarkCategoryEntity>
        val bookmarks = performSuspending(viewModel.bookmarkDao.database, true, false) {
            // A null categoryId or one of 0 or below counts as outside any folder: ids -1, 0 and
            // null are loose, 3 is not.
            queryBookMarks(it, "SELECT * FROM book_mark WHERE categoryId IS NULL OR categoryId <= ? ORDER BY date DESC", 0L)
        }
        val result = ArrayList<BookMarkEntity>()
        for (category in categories) {
            result.add(BookmarkFolders.folderEntry(category))
        }
        result.addAll(bookmarks)
        // LiveData.value may only be set on the main thread.
        scope.launch(Dispatchers.Main) {
            viewModel.bookmarksLiveData.value = result
        }
    }
}

/**
 * Folder rows of the bookmark list: a folder is shown as a bookmark entry flagged isFolder that
 * carries the category's id and name.
 */
object BookmarkFolders {
    fun folderEntry(category: BookMarkCategoryEntity): BookMarkEntity {
        // The folder row takes the category's id and date; a null name becomes an empty string
        // here and stays null in categoryName.
        val entry = BookMarkEntity(category.categoryId, "", category.categoryName ?: "", "", category.date)
        entry.isFolder = true
        entry.categoryName = category.categoryName
        return entry
    }
}
