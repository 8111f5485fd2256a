/*
 * Saves a renamed category off the main thread through insertCategory, then toasts the outcome,
 * reloads the bookmarks only on a non-null, nonzero result, and dismisses the dialog either way.
 */
package app.settings

import app.dialog.BookmarkDialog
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BookmarkFragment.saveCategory(bookmark: Any?, input: String, dialog: BookmarkDialog) {
    val result = withContext(Dispatchers.IO) { insertCategory(bookmark, input) }
    if (result != null && result != 0) {
        Toaster.show(getString(R.string.category_updated))
        loadAllBookmarks()
        dialog.dismiss()
    } else {
        Toaster.show(getString(R.string.error_adding_category))
        dialog.dismiss()
    }
}
