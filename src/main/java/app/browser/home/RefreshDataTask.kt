/*
 * A suspending block that ignores its scope and runs a new ListLoadTask for the home screen, the
 * same load reloadHomeData uses.
 */
package app.browser.home

import kotlinx.coroutines.CoroutineScope

/**
 * The explicit refresh of the home page: the site list is loaded again from the stored nav data
 * and shown, or the empty / failed state is shown.
 */
class RefreshDataTask(private val home: AbstractBrowserHome) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ListLoadTask(home).run()
    }
}
