/*
 * Re-runs the config sync for the given items and either finishes loading or falls back to the
 * browser. On success the returned config JSON is stored, the failure flag is cleared and
 * onConfigLoaded(false) runs. An empty item list, or any exception during sync or loading, opens
 * the browser instead.
 */
package app.browser.startup

import app.misc.AppPrefs
import app.misc.ConfigSyncCoroutine
import com.telrilix.securebrowser.page.FirebaseDeployActivity
import kotlinx.coroutines.coroutineScope

class SyncAppConfigTask(
    private val items: ArrayList<Any>,
    private val activity: FirebaseDeployActivity
) {
    suspend fun run() {
        if (items.isEmpty()) {
            activity.goToBrowser()
            return
        }
        try {
            try {
                val result = coroutineScope { ConfigSyncCoroutine(items, null).run(this) }
                val appList = result.first
                val configJson = result.second
                AppPrefs.configJson = configJson
                activity.configRequestFailed = false
                activity.syncSucceeded = true
                activity.onConfigLoaded(false)
            } catch (e: Exception) {
                activity.syncSucceeded = false
                e.message
            }
        } catch (t: Throwable) {
            if (!activity.syncSucceeded) {
                activity.goToBrowser()
            }
            throw t
        }
        if (!activity.syncSucceeded) {
            activity.goToBrowser()
        }
    }
}
