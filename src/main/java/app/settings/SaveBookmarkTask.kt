/*
 * Inserts a bookmark on IO, shows a success or failure toast, and reloads a bookmark page.
 */
package app.settings

import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BookMarkEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Inserts a new bookmark and reports it. A bookmark list reloads its current page; other screens
 * only show the toast.
 */
class SaveBookmarkTask(private val host: BaseFragment, private val bookmark: BookMarkEntity) {
    suspend fun run() {
        val id = withContext(Dispatchers.IO) {
            host.viewModel.bookmarkDao.insertBookmark(bookmark)
        }
        // An id of zero or below counts as a failed insert, and nothing is reloaded.
        if (id <= 0L) {
            Toaster.show(host.getString(R.string.add_failed))
            return
        }
        Toaster.show(host.getString(R.string.bookmark_added))
        if (host is BookmarkFragment) {
            // A page showing a category reloads that category; otherwise all bookmarks are
            // reloaded.
            if (host.hasCategory()) {
                host.loadCategoryContents()
            } else {
                host.loadAllBookmarks()
            }
        }
    }
}
