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

  /** The form BackgroundAction builds; the continuation slot is unused (the task is run with run()). */
  constructor(
    searchEngine: Subscription,
    fragment: SubscriptionsFragment,
    subscriptionState: SubscriptionState,
    continuation: kotlin.coroutines.Continuation<*>?
  ) : this(searchEngine, fragment, subscriptionState)

  suspend fun run() {
    // The URL serves as both key and value.
    AppSettings.store.storage.encode(searchEngine.url, searchEngine.url)
    fragment.refreshSubscriptions(subscriptionState, false)
    Toaster.show(fragment.getString(R.string.ab_added))
  }
}
