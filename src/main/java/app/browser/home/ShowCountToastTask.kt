/*
 * Shows a toast that the site was added to the collection when count is above zero, and the
 * bookmark failure notice for zero or any negative count.
 */
package app.browser.home

import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity

class ShowCountToastTask(
    private val count: Int,
    private val activity: BrowserActivity,
) {

    fun run() {
        if (count > 0) {
            val message = activity.getString(R.string.text_collection_site_added)
            Toaster.show(message)
        } else {
            val message = activity.getString(R.string.shared_text_bookmarks_notice_fail)
            Toaster.show(message)
        }
    }
}
