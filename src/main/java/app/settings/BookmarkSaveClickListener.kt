/*
 * Validates a bookmark dialog's title and URL, turns them into a bookmark entity tied to the
 * host's parent id and the given category, starts the save on the host's scope, and then closes
 * the dialog.
 */
package app.settings

import android.view.View
import android.widget.EditText
import app.dialog.BookmarkDialog
import app.util.PathResolver
import app.util.UrlUtils
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BookMarkEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookmarkSaveClickListener(
    private val titleInput: EditText,
    private val urlInput: EditText,
    private val host: HistoryFragment,
    private val categoryName: String,
    private val dialog: BookmarkDialog
) : View.OnClickListener {

    /**
     * The checks run title, then URL, then URL shape; the first one that fails shows a toast and
     * returns, which leaves the dialog open for correction.
     */
    override fun onClick(view: View) {
        val title = titleInput.text.toString().trimIndent()
        val rawUrl = urlInput.text.toString().trimIndent()

        if (title.isEmpty()) {
            titleInput.requestFocus()
            Toaster.show(host.getString(R.string.bookmark_name_tip2))
            return
        }

        if (rawUrl.isEmpty()) {
            Toaster.show(host.getString(R.string.bookmark_url_tip2))
            urlInput.requestFocus()
            return
        }

        val normalizedUrl = PathResolver.resolveUrl(rawUrl)
        if (!UrlUtils.isUrl(normalizedUrl)) {
            Toaster.show(host.getString(R.string.bookmark_url_tip3))
            return
        }

        val newBookmark = BookMarkEntity(
            host.parentId,
            normalizedUrl,
            title
        ).apply { this.categoryName = this@BookmarkSaveClickListener.categoryName }

        host.launch(Dispatchers.Main) {
            SaveBookmarkTask(host, newBookmark).run()
        }

        // Dismissal does not wait for the launched save, so the dialog closes while the save may
        // still be running.
        dialog.dismiss()
    }
}
