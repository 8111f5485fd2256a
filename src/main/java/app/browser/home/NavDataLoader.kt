/*
 * Turns the stored navigation JSON into the flat list of home adapter items and, as side effects,
 * sets the host's extra parameters and refills its marquee list. Each mode, in sorted order,
 * yields one header item followed by up to eight website items whose view type comes from the
 * mode's display value. Position flags are written directly onto the parsed website objects. If no
 * nav data is stored, an empty list is returned and the marquee list is left as it was.
 */
package app.browser.home

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.gson.factory.GsonFactory
import com.telrilix.securebrowser.model.ipa.BrowserNavData
import com.telrilix.securebrowser.model.newhome.CustomMarqueeBean
import com.telrilix.securebrowser.model.newhome.NewHomeDataBean

import app.compare.ComparatorAdapter
import app.misc.AppPrefs
import app.order.OrderComparator

class NavDataLoader(private val host: AbstractBrowserHome) {
    fun load(): ArrayList<NewHomeDataBean> {
        // 初始化数据
        val homeItems = arrayListOf<NewHomeDataBean>()
        // An empty string or any parse failure yields an empty map rather than an exception.
        val extraParams = AppPrefs.navConfigJson.let { json ->
            if (json.isEmpty()) emptyMap<String, String?>()
            else try {
                val type = object : TypeToken<Map<String, String?>>() {}.type
                Gson().fromJson<Map<String, String?>>(json, type)
            } catch (e: Exception) {
                emptyMap<String, String?>()
            }
        }
        host.extraParams = extraParams
        val json = AppPrefs.navDataJson()
        val nav: BrowserNavData? = json.let {
            if (it.isEmpty()) null
            else {
                GsonFactory.getSingletonGson().fromJson(it, BrowserNavData::class.java)
            }
        }
        if (nav != null) {
            // 处理mode和websites
            for ((modePos, mode) in nav.mode.sortedWith(OrderComparator(11)).withIndex()) {
                mode.modePosition = modePos
                // Display "2", "3" and "4" keep their own type; any other value maps to 1, whose
                // header item uses type 10 instead of 11.
                val t = when (mode.display) {
                    "2" -> 2
                    "3" -> 3
                    "4" -> 4
                    else -> 1
                }
                if (t == 1) {
                    homeItems.add(NewHomeDataBean(10, mode = mode))
                } else {
                    homeItems.add(NewHomeDataBean(11, mode = mode))
                }
                // 处理websites
                nav.website.filter { it.modeId == mode.id }
                    .sortedWith(ComparatorAdapter(OrderComparator(12), 3))
                    .take(8).toMutableList().apply {
                        // Types 2 and 3 get an even count after take(8): for example, 5 sites
                        // become 6 by adding a blank-named website, which then receives the last
                        // flag.
                        if ((t == 2 || t == 3) && size % 2 != 0) {
                            add(BrowserNavData.Website(name = ""))
                        }
                    }
                    .run {
                        forEachIndexed { webIndex, website ->
                            website.index = webIndex
                            // For type 4 only the final item gets bottomAll; other types mark the
                            // final item and the one before it, so with 6 items index 5 is last
                            // and index 4 is secondLast.
                            when (t) {
                                4 -> {
                                    if (size == 1 || webIndex == size - 1) {
                                        website.bottomAll = true
                                    }
                                }
                                else -> {
                                    if (webIndex == size - 1) website.last = true
                                    if (webIndex == size - 2) website.secondLast = true
                                }
                            }
                            homeItems.add(
                                NewHomeDataBean(
                                    t,
                                    data = website
                                )
                            )
                        }
                    }
            }
            // marquee
            val customMarqueeList = arrayListOf<CustomMarqueeBean>()
            host.marqueeItems.clear()
            // Marquee order: websites whose style is not "1" come first in sorted order, then
            // style "1" websites in their source order; entries missing a name or domain are
            // skipped.
            nav.website.filter { it.style != "1" }
                .sortedWith(ComparatorAdapter(OrderComparator(10),2)).toMutableList()
                .forEach {
                    if (it.name.isNotEmpty() && it.domain.isNotEmpty()) {
                        customMarqueeList.add(
                            CustomMarqueeBean(
                                title = it.name,
                                is_open = it.isOpen,
                                url = it.domain,
                                style = it.style
                            )
                        )
                    }
                }
            nav.website.filter { it.style=="1" }.toMutableList().forEach {
                if (it.name.isNotEmpty() && it.domain.isNotEmpty()) {
                    customMarqueeList.add(CustomMarqueeBean(it.name, it.domain, it.isOpen))
                }
            }
            customMarqueeList.forEach { host.marqueeItems.add(it) }
        }
        return homeItems
    }
}
