/*
 * Runs one read-only Room query outside a transaction on the category DAO's database and casts the
 * untyped result to a list of folders; a result of another type makes the cast throw.
 */
package app.browser.viewmodel

import androidx.room.util.performSuspending
import app.database.queries.QueryResultMapper
import com.telrilix.securebrowser.model.BookMarkCategoryEntity

/** Reads the bookmark folders of [viewModel]'s database, newest first. */
class BookmarkFoldersQuery(private val viewModel: BrowserViewModel) {

    @Suppress("UNCHECKED_CAST")
    suspend fun load(): List<BookMarkCategoryEntity> =
        performSuspending(viewModel.categoryDao.database, true, false, QueryResultMapper(9)) as List<BookMarkCategoryEntity>
}
