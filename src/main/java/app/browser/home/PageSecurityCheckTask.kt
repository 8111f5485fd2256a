package app.browser.home

import kotlinx.coroutines.CoroutineScope

/**
 * Sets the security icon of the top bar for [pageUrl]: secure for an https page, plain for any
 * other. A newer check cancels this one.
 */
class PageSecurityCheckTask(
    private val home: AbstractBrowserHome,
    private val pageUrl: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        home.setSecurityIcon(pageUrl.startsWith("https://", ignoreCase = true))
    }
}
