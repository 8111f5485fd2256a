/*
 * Finds the tab's index with FindTabIndexTask on the IO dispatcher, then passes it to
 * ApplyTabIndexTask on the main dispatcher, keeping the lookup off the UI thread.
 */
package app.browser.home

import com.telrilix.securebrowser.frostweb.BrowserActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResolveTabIndexTask(private val activity: BrowserActivity, private val tabId: String) {
    suspend operator fun invoke() {
        val index = withContext(Dispatchers.IO) {
            FindTabIndexTask(activity, tabId).invoke()
        }
        withContext(Dispatchers.Main) {
            ApplyTabIndexTask(activity, index).invoke()
        }
    }
}
