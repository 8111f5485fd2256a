/*
 * Saves a bookmark edit off the main thread, then reports the outcome with a toast and reloads the
 * visible bookmarks.
 */
package app.settings

import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BookMarkEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveBookmark(updated: BookMarkEntity?, dao: BookmarkFragment, entry: BookMarkEntity): Unit {
    val id = withContext(Dispatchers.IO) {
        updateBookmark(updated, dao, entry)
    }
    // Either no updated entity (null) or a result of 0 counts as a failed edit.
    if (id == null || id == 0L) {
        Toaster.show(dao.getString(R.string.common_edit_failed))
    } else {
        Toaster.show(dao.getString(R.string.common_edit_success))
        // A refresh on back is flagged only at the top level, where parentId is null.
        dao.shouldRefreshOnBack = dao.parentId == null
        // Inside a category only that category is reloaded; otherwise every bookmark is reloaded.
        if (dao.hasCategory()) {
            dao.loadCategoryContents()
        } else {
            dao.loadAllBookmarks()
        }
    }
    return
}
