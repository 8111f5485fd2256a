/*
 * Runs the config load and then the image save in one try block; only a failure other than
 * cancellation can flag the home screen for reload, and every failure is rethrown to the caller.
 */
package app.browser.home

import android.util.Log
import app.misc.AppPrefs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * The network step of the home load, started at [startTime]: the nav data is fetched into
 * AppPrefs unless it is stored already, then the logos (without a network the fetch fails). When that
 * fails and no nav data is stored, the home page is marked for reload, so the failed state with
 * its retry is shown; the failure then goes on to the task's error block.
 */
class NetworkCheckTask(
    private val startTime: Long,
    private val home: AbstractBrowserHome
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            NavConfigLoader().load(scope)
            ImageSaveTask(startTime, home).run(scope)
        } catch (e: CancellationException) {
            // Cancellation is rethrown untouched, so a cancelled job is not taken for a network
            // failure and never sets shouldReload.
            throw e
        } catch (e: Exception) {
            if (AppPrefs.navDataJson.isEmpty()) {
                home.shouldReload = true
            }
            throw e
        } finally {
            // Logs the time since startTime whether the step succeeded, failed or was cancelled.
            Log.d("NetworkCheckTask", "nav data checked in ${System.currentTimeMillis() - startTime} ms")
        }
    }
}
