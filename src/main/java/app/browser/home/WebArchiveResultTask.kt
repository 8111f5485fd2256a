/*
 * Tells the user how a web archive save ended and, on success, records the file as an offline page
 * through the browser view model.
 */
package app.browser.home

import android.net.Uri
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.OfflinePage
import java.io.File

/**
 * Reports a saved web archive: [path] is where the WebView saved the page of [title] (the page's
 * address, as the save dialog hands it on), or null when saving failed. A saved page is stored as
 * an offline page, which the download manager lists.
 */
class WebArchiveResultTask(
    private val activity: BrowserActivity,
    private val path: String?,
    private val title: String,
) {
    suspend operator fun invoke() {
        // Null and empty paths both count as failure, so no offline page is stored for them.
        if (path.isNullOrEmpty()) {
            Toaster.show(activity.getString(R.string.web_archive_failed))
        } else {
            Toaster.show(activity.getString(R.string.web_archive_saved, title.ifEmpty { path }))
            val file = File(path)
            activity.browserViewModel().saveOfflinePage(OfflinePage().apply {
                fileName = file.name
                // The title argument holds the page address and is stored as the url; size and
                // time are read when the record is made.
                url = title
                totalSize = file.length()
                uri = Uri.fromFile(file)
                createTime = System.currentTimeMillis()
            })
        }
    }
}
