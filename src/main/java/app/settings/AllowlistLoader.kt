/*
 * Rebuilds the fragment's own domains list in place and returns that same instance. The list is
 * filled from the adblock settings' allowlisted domains, minus any domains named in a JSON list
 * stored in AppPrefs.
 */
package app.settings

import com.hjq.gson.factory.GsonFactory
import app.misc.AppPrefs
import misc.ParameterizedTypeRef
import org.adblockplus.libadblockplus.android.settings.AdblockSettings

class AllowlistLoader(private val fragment: AllowlistSettingsFragment) {
    fun load(): ArrayList<String> {
        val domains = fragment.domains
        if (domains.isNotEmpty()) {
            domains.clear()
        }
        val adblockSettings = fragment.settings.value as AdblockSettings?
        adblockSettings?.allowlistedDomains?.forEach {
            // The `!!` throws if the settings hold a null domain entry.
            domains.add(it!!)
        }
        // Domains stored as a JSON list in the preferences are left out of the result
        val json = AppPrefs.allowlistJson
        // An empty preference string means nothing is removed.
        val removed = if (json.length == 0) null else GsonFactory.getSingletonGson().fromJson<List<String>>(json, ParameterizedTypeRef(String::class.java))
        removed?.forEach {
            domains.remove(it)
        }
        return domains
    }
}
