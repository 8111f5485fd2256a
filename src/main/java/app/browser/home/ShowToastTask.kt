/*
 * Shows the bookmarks-added toast when the Long count is above zero, and the bookmark failure
 * notice for zero or a negative count. The activity is used only to read the strings.
 */
package app.browser.home

import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity

class ShowToastTask(
    private val count: Long,
    private val activity: BrowserActivity,
) {

    fun run() {
        if (count > 0L) {
            val message = activity.getString(R.string.text_bookmarks_added)
            Toaster.show(message)
        } else {
            val message = activity.getString(R.string.shared_text_bookmarks_notice_fail)
            Toaster.show(message)
        }
    }
}
