package app.browser.viewmodel

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.database.queries.ParamQueryMapper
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
class ActiveSubsLoader(private val viewModel: BrowserViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val categories = performSuspending(
            viewModel.categoryDao.database, true, false, ParamQueryMapper("", 3)
        ) as List<BookMarkCategoryEntity>
        val bookmarks = performSuspending(
            viewModel.bookmarkDao.database, true, false, ::topLevelBookmarks
        ) as List<BookMarkEntity>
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

    private fun topLevelBookmarks(connection: SQLiteConnection): List<BookMarkEntity> {
        val statement = connection.prepare(
            "SELECT * FROM book_mark WHERE categoryId IS NULL OR categoryId <= ? ORDER BY date DESC"
        )
        try {
            statement.bindLong(1, 0L)
            val categoryIdIndex = getColumnIndexOrThrow(statement, "categoryId")
            val urlIndex = getColumnIndexOrThrow(statement, "url")
            val titleIndex = getColumnIndexOrThrow(statement, "title")
            val iconIndex = getColumnIndexOrThrow(statement, "icon")
            val dateIndex = getColumnIndexOrThrow(statement, "date")
            val list = ArrayList<BookMarkEntity>()
            while (statement.step()) {
                val categoryId = if (statement.isNull(categoryIdIndex)) null else statement.getLong(categoryIdIndex)
                list.add(
                    BookMarkEntity(
                        categoryId,
                        statement.getText(urlIndex),
                        statement.getText(titleIndex),
                        statement.getText(iconIndex),
                        statement.getLong(dateIndex)
                    )
                )
            }
            return list
        } finally {
            statement.close()
        }
    }
}

/**
 * Folder rows of the bookmark list: a folder is shown as a bookmark entry flagged isFolder that
 * carries the category's id and name.
 */
object BookmarkFolders {
    fun folderEntry(category: BookMarkCategoryEntity): BookMarkEntity {
        val entry = BookMarkEntity(category.categoryId, "", category.categoryName ?: "", "", category.date)
        entry.isFolder = true
        entry.categoryName = category.categoryName
        return entry
    }
}
