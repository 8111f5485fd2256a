/*
 * Runs insertBookmarkCategory on the IO dispatcher, then shows a toast and reloads the bookmarks
 * only when the result is non-null and nonzero.
 */
package app.settings

import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BookmarkFragment.saveBookmarkCategory(bookmark: Any?) {
    val result = withContext(Dispatchers.IO) { insertBookmarkCategory(bookmark) }
    if (result != null && result != 0) {
        Toaster.show(getString(R.string.bookmark_added))
        loadAllBookmarks()
    } else {
        Toaster.show(getString(R.string.error_adding_category))
    }
}
