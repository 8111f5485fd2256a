/*
 * Searches bookmarks through Room's performSuspending with a ParamQueryMapper, keeps only the open
 * folder's rows when asked, and posts the result to the view model's bookmark LiveData on the main
 * dispatcher.
 */
package app.browser.viewmodel

import app.database.queries.ParamQueryMapper
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.BookMarkEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Searches bookmarks by title or URL and shows the matches. Inside a folder only the folder's own
 * bookmarks are kept; the results are marked as search results.
 */
class SearchBookmarksLambda(
    private val inCategory: Boolean,
    private val viewModel: BrowserViewModel,
    private val query: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val found = performSuspending(
            viewModel.bookmarkDao.database, true, false, ParamQueryMapper(query, 6)
        ) as List<BookMarkEntity>
        val shown = viewModel.bookmarksLiveData.value
        // The folder comes from the first bookmark shown: with categoryId 12, only matches in
        // folder 12 stay; with nothing shown, every match is kept.
        val folderId = if (inCategory) shown?.firstOrNull()?.categoryId else null
        val result = found.filter { !inCategory || folderId == null || it.categoryId == folderId }
        result.forEach { it.isFromSearch = true }
        scope.launch(Dispatchers.Main) {
            viewModel.bookmarksLiveData.value = result
        }
    }
}
