package app.browser.home

import app.misc.AppPrefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telrilix.securebrowser.model.ipa.BrowserNavData
import com.telrilix.securebrowser.model.newhome.CustomMarqueeBean
import com.telrilix.securebrowser.model.newhome.NewHomeDataBean
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the rows of the home site grid from the stored nav data (AppPrefs.navDataJson) and
 * refills the host's marquee items. Each mode gives a header (10 for list modes, 11 for the
 * others) followed by up to 8 of its websites. The md5 -> logo path map (AppPrefs.navConfigJson)
 * goes to host.extraParams. No stored nav data gives an empty list.
 */
class LoadSitesTask(private val host: AbstractBrowserHome) : suspend (CoroutineScope) -> ArrayList<NewHomeDataBean> {

    override suspend fun invoke(scope: CoroutineScope): ArrayList<NewHomeDataBean> {
        val homeItems = arrayListOf<NewHomeDataBean>()
        // Empty or malformed map JSON gives an empty map instead of an error.
        val configJson = AppPrefs.navConfigJson
        host.extraParams = if (configJson.isEmpty()) {
            emptyMap()
        } else {
            try {
                val type = object : TypeToken<Map<String, String>>() {}.type
                Gson().fromJson<Map<String, String>>(configJson, type) ?: emptyMap()
            } catch (e: Exception) {
                emptyMap()
            }
        }
        val json = AppPrefs.navDataJson
        if (json.isEmpty()) return homeItems
        val nav = Gson().fromJson(json, BrowserNavData::class.java) ?: return homeItems
        for ((modePos, mode) in nav.mode.withIndex()) {
            mode.modePosition = modePos
            // Any display value other than "2", "3" or "4", including null, is type 1.
            val t = when (mode.display) {
                "2" -> 2
                "3" -> 3
                "4" -> 4
                else -> 1
            }
            homeItems.add(NewHomeDataBean(if (t == 1) 10 else 11, mode = mode))
            val websites = nav.website.filter { it.modeId == mode.id }.take(8).toMutableList()
            // Types 2 and 3 are laid out in pairs, so an odd count gets a blank website.
            if ((t == 2 || t == 3) && websites.size % 2 != 0) {
                websites.add(BrowserNavData.Website(name = ""))
            }
            websites.forEachIndexed { webIndex, website ->
                website.index = webIndex
                if (t == 4) {
                    // In type 4 only the final website closes the card.
                    if (webIndex == websites.size - 1) website.isBottomAll = true
                } else {
                    if (webIndex == websites.size - 1) website.isLast = true
                    if (webIndex == websites.size - 2) website.isSecondLast = true
                }
                homeItems.add(NewHomeDataBean(t, website = website))
            }
        }
        // The marquee lists the sites with a name and a domain, those whose style is not "1"
        // first.
        val marquee = arrayListOf<CustomMarqueeBean>()
        val named = nav.website.filter { it.name.isNotEmpty() && it.domain.isNotEmpty() }
        (named.filter { it.style != "1" } + named.filter { it.style == "1" }).forEach {
            marquee.add(CustomMarqueeBean(it.name, it.domain, it.isOpen, it.style))
        }
        host.marqueeItems.clear()
        host.marqueeItems.addAll(marquee)
        return homeItems
    }
}
