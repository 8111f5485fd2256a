/*
 * Suspending task that passes the stored bookmark's URL to BrowserActivity.loadUrlIfChanged when
 * it is run.
 */
package app.browser

import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BookMarkEntity

/** Opens a bookmark's page in the browser's current tab. */
class OpenBookmarkTask(
    private val bookmark: BookMarkEntity,
    private val activity: BrowserActivity
) {
    suspend fun run() {
        activity.loadUrlIfChanged(bookmark.url)
    }
}
