package app.settings

import app.misc.AppSettings
import app.misc.SubscriptionState
import com.telrilix.securebrowser.R
import com.hjq.toast.Toaster
import org.adblockplus.libadblockplus.Subscription

/**
 * Stores the URL of [searchEngine], refreshes the subscription list of [fragment] and shows a
 * confirmation toast.
 */
class StoreSubscriptionTask(
  private val searchEngine: Subscription,
  private val fragment: SubscriptionsFragment,
  private val subscriptionState: SubscriptionState
) {

  suspend fun run() {
    // The URL serves as both key and value.
    AppSettings.store.storage.encode(searchEngine.url, searchEngine.url)
    fragment.refreshSubscriptions(subscriptionState, false)
    Toaster.show(fragment.getString(R.string.ab_added))
  }
}
