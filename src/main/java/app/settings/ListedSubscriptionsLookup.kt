/*
 * Suspend callable that returns the fragment's listed subscriptions, or null when it has no filter
 * engine.
 */
package app.settings

import org.adblockplus.libadblockplus.Subscription

internal class ListedSubscriptionsLookup(
    fragment: SubscriptionsFragment) {
    private val fragment = fragment
    suspend operator fun invoke(): List<Subscription>? = fragment.filterEngine?.getListedSubscriptions()
}
