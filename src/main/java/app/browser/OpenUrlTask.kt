/*
 * Runs the removal on the IO dispatcher, then shows a toast on the coroutine's original context.
 */
package app.browser

import app.browser.home.FetchRequestTask
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The confirmed removal of [url] from the home navigation: the entry is deleted and the user told. */
class OpenUrlTask(
    private val activity: BrowserActivity,
    private val url: String
) {
    suspend fun run() {
        val removed = withContext(Dispatchers.IO) { FetchRequestTask(activity, url).run() } as Number
        // The removal result is read as a count. Above 0 shows the removed message; 0 or less
        // shows the failure message. The cast fails if the result is not a Number.
        Toaster.show(activity.getString(if (removed.toInt() > 0) R.string.home_nav_removed else R.string.home_nav_remove_failed))
    }
}
