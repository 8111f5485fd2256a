/*
 * Toggles a bookmark for the page. It looks up url on the IO dispatcher, then either opens a
 * BookmarkDialog to add the page or asks for confirmation before deleting the bookmark it found.
 * Only the lookup leaves the caller's context, so run must be called from a coroutine whose
 * context can show dialogs.
 */
package app.browser.home

import app.bitmap.DialogCustomizer
import app.bitmap.dispatchBuildDialog
import app.dialog.BookmarkDialog
import app.dialog.DismissCallback
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookmarkToggleTask(
    private val activity: BrowserActivity,
    private val url: String,
    private val title: String,
) {

    suspend fun run() {
        val bookmark = withContext(Dispatchers.IO) {
            activity.findBookmark(url)
        }
        // A null lookup result means the page is not bookmarked yet. The add dialog is built from
        // the constructor's page title and url and can be dismissed by the user.
        if (bookmark == null) {
            val dialog = BookmarkDialog.build(DialogCustomizer(activity, title, url))
            dialog.setCancelable(true)
            dialog.setDialogLifecycleCallback(DismissCallback(11)).show()
        } else {
            val message = activity.getString(R.string.shared_text_notice)
            val content = activity.getString(R.string.shared_text_action_cancel_bookmarker)
            // This local title shadows the constructor's page title inside this branch, so the
            // confirmation dialog gets the cancel string and not the page title.
            val title = activity.getString(R.string.shared_text_cancel)
            val positive = { activity.onDeleteBookmark(bookmark) }
            activity.dispatchBuildDialog(
                message,
                title,
                content,
                BrowserActivityAction(activity, 0),
                positive
            )
        }
    }
}
