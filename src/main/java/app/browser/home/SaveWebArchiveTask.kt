/*
 * Saves the web view's current page as an MHTML archive at a path from WebArchiveStorage, and
 * reports to a WebArchiveCallback that receives the constructor's title.
 */
package app.browser.home

import app.misc.WebArchiveStorage
import app.util.HashCombiner
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.frostweb.FrostWebView

class SaveWebArchiveTask(
    private val activity: BrowserActivity,
    private val webView: FrostWebView,
    private val title: String,
) {
    suspend operator fun invoke() {
        // The file name comes from the view's own title, not from the title field.
        val archiveName = HashCombiner.combine(webView.title, ".mhtml")
        val resolvedPath =
            WebArchiveStorage.createArchiveName(activity, archiveName)
        webView.saveWebArchive(
            WebArchiveStorage.archiveFile(activity, resolvedPath),
            false,
            WebArchiveCallback(activity, title)
        )
    }
}
