package app.browser.home

import app.misc.AppSettings
import org.adblockplus.libadblockplus.FilterEngine
import util.addRandomJitter

/**
 * Updates the block list subscriptions of the filter engine.
 *
 * **What it does:**
 * 1. Iterates over all listed filter lists.
 * 2. Refreshes lists that were never updated or not within the last day and are not updating already.
 * 3. Stores a new timestamp for every list it refreshes.
 *
 * @param newEngine Only when this is null is the activity's own engine used; otherwise nothing is updated.
 */
suspend fun AbstractBrowserHome.SubscriptionUpdateTask(newEngine: FilterEngine?) {
    val engine = if (newEngine == null) this.engine else null
    if (engine == null) {
        return
    }

    // One timestamp from before the loop is what gets stored. The staleness check reads the clock
    // again for each list.
    val now = System.currentTimeMillis()
    engine.listedSubscriptions.forEach { listed ->
        val subscription = engine.getSubscription(listed.url)
        val lastUpdate = AppSettings.getLong(0L, subscription.url)
        // Stale means older than 86,400,000 ms (24 hours). A stored value of zero or below counts
        // as never updated.
        val shouldUpdate = (lastUpdate <= 0) || (System.currentTimeMillis() - lastUpdate > 24 * 60 * 60 * 1000L)
        if (shouldUpdate && !subscription.isUpdating) {
            subscription.updateFilters()
            // A jittered timestamp is stored for each list refreshed; a fresh list keeps its own.
            AppSettings.setLastUpdated(now.addRandomJitter(), subscription.url)
        }
        isLoading = true
    }
}
