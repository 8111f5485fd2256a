package app.browser.home

import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity

/**
 * Reports a saved web archive: [path] is where the WebView saved the page of [title], or null
 * when saving failed.
 */
class ProcessValueTask(
    private val activity: BrowserActivity,
    private val path: String?,
    private val title: String,
) {
    suspend operator fun invoke() {
        if (path.isNullOrEmpty()) {
            Toaster.show(activity.getString(R.string.web_archive_failed))
        } else {
            Toaster.show(activity.getString(R.string.web_archive_saved, title.ifEmpty { path }))
        }
    }
}
