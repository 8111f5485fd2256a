package app.browser

import com.telrilix.securebrowser.frostweb.BrowserActivity

/** Opens url in the browser's current tab. */
class OpenUrlTask(
    private val activity: BrowserActivity,
    private val url: String
) {
    suspend fun run() {
        activity.loadUrlIfChanged(url)
    }
}
