/*
 * Reloads one subscription's filters and then redraws the subscription list.
 */
package app.dao

import app.settings.SubscriptionsFragment
import app.util.withIO
import org.adblockplus.libadblockplus.Subscription

/**
 * Handles a subscription chosen in the filter list screen: its filters are downloaded again and
 * the list is then shown anew.
 */
suspend fun subscriptionsBlock(fragment: SubscriptionsFragment, subscription: Subscription) {
    withIO { subscription.updateFilters() }
    // Runs only after withIO has returned from updateFilters; an exception there skips the
    // refresh.
    fragment.refreshSubscriptions(null, true)
}
