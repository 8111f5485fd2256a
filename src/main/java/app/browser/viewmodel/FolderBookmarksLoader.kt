/*
 * Wraps a view model and folder id as a coroutine launch block, so loading a folder can be passed
 * around as a value and started on any scope.
 */
package app.browser.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * Loads the bookmarks of one folder into the view model's bookmark list, as a launch block for
 * LoadCategoryListLambda, which does the work.
 */
class FolderBookmarksLoader(
    private val viewModel: BrowserViewModel,
    private val categoryId: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A new LoadCategoryListLambda is built on every call, so each launch runs a fresh load.
        LoadCategoryListLambda(viewModel, categoryId).invoke(scope)
    }
}
