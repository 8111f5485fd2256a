/*
 * Deletes the chosen bookmark entries on the IO dispatcher, then passes the category ids to
 * runDeleteTask.
 */
package app.settings

import app.util.withIO
import com.telrilix.securebrowser.model.BookMarkEntity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Deletes the selected [entries] of [repository] (a folder entry its category, any other entry the
 * bookmark with its url) and then the categories in [categoryIds], off the main thread. The
 * continuation slot of the form BackgroundAction builds is unused.
 */
class DeleteFavoriteTask(
    private val entries: ArrayList<BookMarkEntity>,
    private val repository: BookmarkRepository,
    private val categoryIds: ArrayList<Long>,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    /**
     * If an entry delete throws, the categories are never processed.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        withIO { deleteBookmarkEntries(repository.viewModel, entries) }
        // Runs only after every entry delete has finished; runDeleteTask gets a fresh empty list
        // as its first argument.
        runDeleteTask(ArrayList(), repository, categoryIds)
    }
}
