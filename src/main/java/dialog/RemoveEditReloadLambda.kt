/*
 * Deletes one bookmark off the main thread, then refreshes the fragment's list on the main thread.
 */
package dialog

import app.settings.BookmarkFragment
import app.settings.deleteBookmarkEntries
import com.telrilix.securebrowser.model.BookMarkEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The confirm action of "delete bookmark": removes the entry (a folder entry removes its folder),
 * then reloads the page the fragment shows.
 */
class RemoveEditReloadLambda(
    private val kind: Int,
    private val bookmark: BookMarkEntity,
    private val fragment: BookmarkFragment
) : () -> Unit {
    override fun invoke() {
        fragment.launch(Dispatchers.Main) {
            // The delete finishes before withContext returns, so the reload below already sees the
            // entry gone.
            withContext(Dispatchers.IO) {
                deleteBookmarkEntries(fragment.viewModel, listOf(bookmark))
            }
            // Reloads the open category when the fragment has one, and the full bookmark list
            // otherwise.
            if (fragment.hasCategory()) {
                fragment.loadCategoryContents()
            } else {
                fragment.loadAllBookmarks()
            }
        }
    }
}
