/*
 * Looks up the subscription at subscriptionURL through the fragment's filter engine on the IO
 * dispatcher. If it is already listed, a toast is shown on the main thread. Otherwise it is added,
 * its filters are updated, and a jittered current time is stored as its last update. The list is
 * refreshed even when the engine is null.
 */
package app.settings

import app.misc.AppSettings
import app.misc.SubscriptionState
import app.util.launchMain
import app.util.withIO
import kotlinx.coroutines.CoroutineScope
import util.addRandomJitter

/**
 * Adds the subscription at [subscriptionURL] to the filter engine of [fragment] unless it is
 * already listed, then refreshes the subscription list.
 */
class AddSubscriptionTask(
  private val fragment: SubscriptionsFragment,
  private val subscriptionURL: String
) {

  suspend fun CoroutineScope.run() {
    // The state is read before the engine work and passed unchanged to refreshSubscriptions.
    val subscriptionState: SubscriptionState = fragment.subscriptionState
    val filterEngine = fragment.filterEngine
    if (filterEngine != null) {
      val listedSubscription =
        withIO { filterEngine.getSubscription(subscriptionURL) }
      if (listedSubscription.isListed) {
        launchMain { ToastShowTask(fragment).run() }
      } else {
        filterEngine.addSubscription(listedSubscription)
        listedSubscription.updateFilters()
        AppSettings.putLastUpdate(
          System.currentTimeMillis().addRandomJitter(),
          listedSubscription.url
        )
      }
    }
    fragment.refreshSubscriptions(subscriptionState, true)
  }
}
