/*
 * A suspending block that passes the new filter engine, which may be null, to the home activity's
 * SubscriptionUpdateTask once the engine is ready.
 */
package app.browser.home

import kotlinx.coroutines.CoroutineScope
import org.adblockplus.libadblockplus.FilterEngine

/**
 * Run when the ad-block engine has been made ("enginecreated"): brings the browser's filter list
 * subscriptions up to date.
 */
class EngineCreatedLambda(
    private val activity: AbstractBrowserHome,
    private val newEngine: FilterEngine?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.SubscriptionUpdateTask(newEngine)
    }
}

