package app.settings

import app.misc.AppSettings
import app.util.launchMain
import app.util.withIO
import org.adblockplus.libadblockplus.FilterEngine
import org.adblockplus.libadblockplus.Subscription

/**
 * The confirm action of "unsubscribe": removes the subscription from the engine behind a loading
 * dialog, forgets its update time and reloads the list.
 */
class ConfirmSubscriptionCallback(
    private val fragment: SubscriptionsFragment,
    private val engine: FilterEngine,
    private val subscription: Subscription,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        val dialog = fragment.showLoadingDialog()
        launchMain(fragment) {
            withIO {
                engine.removeSubscription(subscription)
                AppSettings.setLastUpdated(0L, subscription.url)
            }
            StoreSubscriptionTask(subscription, fragment, dialog).run()
        }
    }
}
