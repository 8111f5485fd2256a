/*
 * Stops the home screen's background work by cancelling the refresh job, the page-check job and
 * the progress animator, then nulling each field so a later null check finds nothing running.
 */
package app.browser.home

import kotlinx.coroutines.CoroutineScope

/**
 * Cleanup when the home screen is destroyed: the periodic refresh and the page check stop, and
 * the progress animation of the area dialog ends.
 */
class DestroyCleanupTask(private val home: AbstractBrowserHome) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        home.refreshJob?.cancel()
        home.refreshJob = null
        home.pageCheckJob?.cancel()
        home.pageCheckJob = null
        home.progressAnimator?.cancel()
        home.progressAnimator = null
    }
}
