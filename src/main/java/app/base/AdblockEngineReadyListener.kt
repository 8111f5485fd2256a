/*
 * Copies the stored ad-block settings into a newly made engine: whether blocking is on and, when
 * present, the allowlisted domains.
 */
package app.base

import org.adblockplus.libadblockplus.android.AdblockEngine
import org.adblockplus.libadblockplus.android.AdblockEngineProvider
import org.adblockplus.libadblockplus.android.settings.AdblockHelper

/**
 * Applies the saved ad-block settings (on/off and the allowlisted sites) to the engine once it
 * has been made.
 */
class AdblockEngineReadyListener : AdblockEngineProvider.EngineCreatedListener {
    override fun onAdblockEngineCreated(engine: AdblockEngine) {
        // When there is no storage or nothing was saved, the engine is left unchanged.
        val settings = AdblockHelper.get().storage?.load() ?: return
        engine.setEnabled(settings.isAdblockEnabled)
        settings.allowlistedDomains?.let { engine.initAllowlistedDomains(it) }
    }
}
