package app.browser.home

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Once the ad-block engine exists, its filter lists get their daily update. */
class EngineCreatedLambda(
    val activity: AbstractBrowserHome,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.SubscriptionUpdateTask(null)
    }
}
