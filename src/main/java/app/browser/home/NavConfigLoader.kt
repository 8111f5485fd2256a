/*
 * Fetches the navigation config and caches its serialized text in AppPrefs.cachedImage. Any
 * non-empty cached value skips the request entirely.
 */
package app.browser.home

import app.deferred.DeferredWrapper
import app.misc.AppPrefs
import app.update.DaoCallWrapper
import app.util.withIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.SupervisorJob

class NavConfigLoader {

    suspend fun load(scope: CoroutineScope) {
        val startTime = System.currentTimeMillis()

        val cachedData = AppPrefs.cachedImage

        if (cachedData.isNotEmpty()) return

        val data = DeferredWrapper(scope.async(Dispatchers.IO + SupervisorJob()) {
            NavDataFetcher(DaoCallWrapper(5, startTime)).fetch(this)
        }).await()

        // A null fetch result serializes to an empty string, so the next call fetches again.
        val navText = withIO { NavDataTextTask(data).run() }

        AppPrefs.cachedImage = navText
    }
}
