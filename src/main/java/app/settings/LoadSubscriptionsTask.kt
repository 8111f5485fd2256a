/*
 * Reads listed subscriptions inside withIO, then fills the fragment's adapter. An empty list is
 * submitted and the empty view is set; a null result, meaning no filter engine, only sets the
 * empty view.
 */
package app.settings

import app.util.withIO
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.loadSubscriptions(fragment: SubscriptionsFragment) {
    val lists = withIO {
        fragment.filterEngine?.getListedSubscriptions()
    }
    if (lists != null) {
        if (lists.isEmpty()) {
            fragment.getAdapter().submitList(lists)
            fragment.getAdapter().setEmptyView(fragment.lazyItems)
        } else {
            fragment.getAdapter().submitList(lists)
        }
    } else {
        fragment.getAdapter().setEmptyView(fragment.lazyItems)
    }
}
