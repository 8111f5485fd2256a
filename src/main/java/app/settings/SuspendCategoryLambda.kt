/*
 * Suspending block that ignores its scope and returns the result of the view model's
 * getOrCreateCategoryId for the given category.
 */
package app.settings

import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import kotlinx.coroutines.CoroutineScope

class SuspendCategoryLambda(
    private val fragment: BookmarkFragment,
    private val category: BookMarkCategoryEntity
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        fragment.viewModel.getOrCreateCategoryId(category)
}
