package app.settings

import app.util.withIO

/**
 * The first load of the filter list screen: shows the subscriptions in use, or the empty view when
 * there are none or there is no filter engine.
 */
class SecondaryRequestCoroutine(private val fragment: SubscriptionsFragment) {
    suspend fun run() {
        val lists = withIO { SubscriptionListLoader(fragment).run() }
        val adapter = fragment.getAdapter()
        if (lists != null) {
            adapter.submitList(lists)
            if (lists.isEmpty()) {
                adapter.setEmptyView(fragment.lazyItems)
            }
        } else {
            adapter.setEmptyView(fragment.lazyItems)
        }
    }
}
