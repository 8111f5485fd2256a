package app.browser.viewmodel

import app.update.DaoCallWrapper
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.BookMarkEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads the bookmarks of one folder into the view model's bookmark list.
 */
class SelectionControllerLauncher(
    private val viewModel: BrowserViewModel,
    private val categoryId: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val result = performSuspending(
            viewModel.bookmarkDao.database, true, false, DaoCallWrapper(2, categoryId)
        ) as List<BookMarkEntity>
        // LiveData.value may only be set on the main thread.
        scope.launch(Dispatchers.Main) {
            viewModel.bookmarksLiveData.value = result
        }
    }
}
