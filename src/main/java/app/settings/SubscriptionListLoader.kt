package app.settings

import org.adblockplus.libadblockplus.Subscription

/**
 * Reads the subscriptions in use. Returns null, not an empty list, when the fragment has no filter
 * engine.
 */
class SubscriptionListLoader(private val fragment: SubscriptionsFragment) {
    fun run(): List<Subscription>? = fragment.getFilterEngine()?.getListedSubscriptions()
}
