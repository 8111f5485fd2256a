/*
 * Queries the bookmarks of one category id on the caller's coroutine and hands the list to
 * bookmarksLiveData on the main thread.
 */
package app.browser.viewmodel

import app.update.DaoCallWrapper
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.BookMarkEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadCategoryListLambda(
    private val viewModel: BrowserViewModel,
    private val categoryId: Long
) {
    suspend fun invoke(scope: CoroutineScope) {

            val result = performSuspending(
                viewModel.bookmarkDao.database,
                true,
                false,
                DaoCallWrapper(
                    2,
                    categoryId
                )
            ) as List<BookMarkEntity>
            try {
                // LiveData.value must be set on the main thread, so only this assignment is
                // launched there; the query itself runs in the calling context.
                scope.launch(Dispatchers.Main) {
                    viewModel.bookmarksLiveData.value = result
                }
            } catch (ignored: Exception) {
                ignored.message
            }
    }
}
