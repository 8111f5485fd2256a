package app.settings

import app.util.withIO
import app.misc.AppSettings
import util.addRandomJitter

class RefreshSubscriptionsCoroutine(private val fragment: SubscriptionsFragment) {

    /** The coroutine form: the continuation is not kept, since [run] is started by launchMain. */
    constructor(fragment: SubscriptionsFragment, completion: kotlin.coroutines.Continuation<Unit>?) : this(fragment)

    suspend fun run() {
        val dialog = fragment.showLoadingDialog()
        // Start a filter update for every listed subscription and record its update time
        withIO {
            // With no engine nothing is updated, but the list reload below still runs and
            // dismisses the dialog.
            val engine = fragment.getFilterEngine() ?: return@withIO
            val refreshTime = System.currentTimeMillis()
            for (item in engine.getListedSubscriptions()) {
                val subscription = engine.getSubscription(item.getUrl())
                // A subscription that is already updating is not restarted, but it still gets a
                // new update time.
                if (!subscription.isUpdating()) {
                    subscription.updateFilters()
                }
                val url = subscription.getUrl()
                // Each URL gets its own jittered copy of one shared start time.
                val jitteredTime = addRandomJitter(refreshTime)
                AppSettings.setLastUpdated(jitteredTime, url)
            }
        }
        // true picks a random 2 to 4 second wait before reloading.
        fragment.refreshSubscriptions(dialog, true)
    }
}
