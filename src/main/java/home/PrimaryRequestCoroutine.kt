/*
 * When run, asks the browser activity to refresh its home page data; the scope argument is not
 * needed for this.
 */
package home

import com.telrilix.securebrowser.frostweb.BrowserActivity
import kotlinx.coroutines.CoroutineScope

/**
 * For a signed-in user: loads the home page data.
 */
class PrimaryRequestCoroutine(
    private val activity: BrowserActivity,
    private val initial: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.refreshData()
    }
}
