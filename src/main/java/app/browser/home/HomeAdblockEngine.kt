/*
 * An extension property that asks the ad-block helper on every read, so it follows the current
 * setup instead of keeping an engine.
 */
package app.browser.home

import org.adblockplus.libadblockplus.FilterEngine
import org.adblockplus.libadblockplus.android.settings.AdblockHelper

/** The ad-block filter engine of the browser, or null while ad blocking is not set up. */
val AbstractBrowserHome.engine: FilterEngine?
    get() {
        val helper = AdblockHelper.get()
        return if (helper.isInit) helper.provider?.engine?.filterEngine else null
    }
