/*
 * Runs a page's item deletion on the IO dispatcher, inside the caller's coroutine.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Deletes the confirmed [items] of [page] off the main thread. */
class ProcessItemsTask(
    private val page: ItemListPage,
    private val items: List<*>,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The task returns only once deleteItems has completed on IO.
        withContext(Dispatchers.IO) { page.deleteItems(items) }
    }
}
