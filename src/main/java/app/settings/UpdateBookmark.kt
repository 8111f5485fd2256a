/*
 * Returns null without touching the view model when there is no updated entity.
 */
package app.settings

import com.telrilix.securebrowser.model.BookMarkEntity

suspend fun updateBookmark(updated: BookMarkEntity?, dao: BookmarkFragment, entry: BookMarkEntity): Long? {
    if (updated == null) {
        return null
    }
    return dao.viewModel.updateBookmark(entry, updated)
}
