/*
 * Loops while its scope is active: wait one interval, fetch nav data on the IO dispatcher, and
 * store the text made from any non-null result in AppPrefs.cachedImage.
 */
package app.browser.home

import android.util.Log
import app.misc.AppPrefs
import app.update.DaoCallWrapper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Refreshes the stored nav data every [INTERVAL_MS] until the job is cancelled, so the next home
 * load shows the current sites. A failed fetch keeps the stored data and is tried again next time.
 */
class PeriodicRefreshTask : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            // The wait comes first, so the first fetch happens one full interval after start, and
            // a cancel during the wait ends the loop.
            delay(INTERVAL_MS)
            try {
                val data = withContext(Dispatchers.IO) {
                    NavDataFetcher(DaoCallWrapper(5, System.currentTimeMillis())).fetch(this)
                }
                if (data != null) {
                    // A null result leaves the stored value as it was.
                    AppPrefs.cachedImage = NavDataTextTask(data).run()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w("PeriodicRefreshTask", "nav data refresh failed", e)
            }
        }
    }

    companion object {
        /**
         * 30 minutes: 30 × 60 × 1000 = 1,800,000 ms.
         */
        const val INTERVAL_MS = 30 * 60 * 1000L
    }
}
