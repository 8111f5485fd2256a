package app.browser.startup

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Base of the start-up screen: the state of the config request and of its retry, and the splash
 * image cached for the ad shown before the browser opens.
 */
abstract class AdDeployBaseActivity : AdSplashBaseActivity() {

    /** Set when the config request failed, so its finally step does not go on to the splash. */
    var configRequestFailed = false

    /** Set when the retried config sync succeeded. */
    var syncSucceeded = false

    /** The backup domains to retry the config sync with, each paired with its ping request. */
    fun getSyncList(): ArrayList<Any> = ArrayList(pingDomains())

    /** Fetches or reuses the cached image of the splash ad; logoPath holds it afterwards. */
    fun loadSplashAd() {
        lifecycleScope.launch { loadLogoFile() }
    }
}
