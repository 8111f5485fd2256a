/*
 * Acts on each value a flow emits, and tag decides how value and arg are read. Tag 0 reads the
 * value as a category id and saves the bookmark list in arg under it. Tag 1 refreshes the selected
 * row of a CategoryListFragment for proxy and adblock events. Any other tag passes settings events
 * to a BrowserActivity.
 */
package app.settings

import app.browser.home.EngineCreatedLambda
import app.databinding.SettingsListBinding
import app.misc.AppPrefs
import app.model.TitleItem
import app.util.launchIO
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BookMarkEntity
import java.net.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class SettingsEventCollector(
    val ctx: CoroutineScope,
    val arg: Any?,
    val tag: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (tag) {
            // Bookmarks
            0 -> {
                val cat = (value as Number).toLong()
                // An id of 0 or less leaves the bookmarks unsaved.
                if (cat > 0) (ctx as BookmarkRepository).saveBookmarks(arg as List<BookMarkEntity>, cat)
            }
            1 -> {
                val event = value as String
                val f = arg as CategoryListFragment
                if (event == "proxy_item") {
                    val list = f.items
                    val pos = f.selectedIndex
                    val title = f.addText.value as String
                    val store = AppPrefs.VpnStatusStore
                    val type = store.proxyType
                    val host = store.proxyHost()
                    val port = store.proxyPort()
                    // A direct proxy shows the default text, and a missing host or a port of 0
                    // shows the not-configured text. Otherwise host and port are joined, so host h
                    // with port 8080 gives h:8080.
                    val summary = if (type == Proxy.Type.DIRECT) f.requireContext().getString(R.string.dns_type_default)
                    else if (host.isEmpty() || port == 0) f.requireContext().getString(R.string.web_filter_config_no)
                    else "$host:$port"
                    val onClick = SettingsClickListener(f, 3)
                    // Only the row at selectedIndex is replaced and redrawn, and events other than
                    // these two are ignored.
                    list[pos] = TitleItem(title, summary, onClick)
                    val adapter = (f.binding() as SettingsListBinding).recyclerView.adapter
                    adapter?.notifyItemChanged(f.selectedIndex)
                } else if (event == "adblock_item") {
                    f.items[f.selectedIndex] = f.buildClearItem()
                    val adapter = (f.binding() as SettingsListBinding).recyclerView.adapter
                    adapter?.notifyItemChanged(f.selectedIndex)
                }
                Unit
            }
            // BrowserActivity (settings events)
            else -> {
                val event = value as String
                val activity = arg as BrowserActivity
                // Events that match none of these do nothing.
                when (event) {
                    "proxy_item" -> activity.updateTextColors()
                    "change_language" -> activity.recreate()
                    "enginecreated" -> launchIO(activity, EngineCreatedLambda(activity, null))
                }
                Unit
            }
        }
    }
}
