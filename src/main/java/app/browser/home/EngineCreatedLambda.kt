package app.browser.home

import kotlinx.coroutines.CoroutineScope
import org.adblockplus.libadblockplus.FilterEngine
import org.adblockplus.libadblockplus.android.settings.AdblockHelper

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

/** The filter engine of the ad-block helper, or null while the helper is not set up. */
val AbstractBrowserHome.engine: FilterEngine?
    get() = AdblockHelper.get().takeIf { it.isInit }?.provider?.engine?.filterEngine
