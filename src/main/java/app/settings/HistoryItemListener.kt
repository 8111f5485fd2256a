/*
 * Handles taps and long presses on history rows. A tap on a URL row hands that URL to the browser
 * through static pending fields and closes the current activity. A long press builds a menu,
 * checks on IO whether the URL is already bookmarked, and shows a popup whose bookmark entry reads
 * register or modify accordingly.
 */
package app.settings

import android.view.View
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.adapter.ItemLongClickCallback
import app.util.FragmentUtils
import app.util.PopupUtils
import app.util.UrlUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.VisitHistoryEntity
import com.telrilix.securebrowser.widget.CommonItemPopup
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HistoryItemListener(private val host: HistoryFragment) :
    ItemLongClickCallback,
    ItemClickCallback {
    override fun onItemClick(adapterHelper: AdapterHelper, view: View, position: Int) {
        val item = adapterHelper.items.getOrNull(position) as VisitHistoryEntity?
        if ((item?.isDateTitle == false) && UrlUtils.isUrl(item.url)) {
            BrowserActivity.pendingUrl2Static = item.url
            BrowserActivity.pendingUrlLoadStatic = true
            // When the fragment's item type equals the event key, listeners on that key are also
            // told to finish before this activity finishes.
            if (host.itemType == host.eventKey.value) {
                LiveEventBus.get(host.eventKey.value, String::class.java)
                    .post("finish_activity")
            }
            FragmentUtils.findActivity(host)?.finish()
        }
    }

    override fun onItemLongClick(adapterHelper: AdapterHelper, view: View, position: Int): Boolean {
        val itemType = adapterHelper.getItemType(position)
        if (itemType == 11) return false
        val item = adapterHelper.items.getOrNull(position) as VisitHistoryEntity? ?: return false

        val url = item.url
        // Accepts an optional http or https scheme, dot-separated host labels ending in a
        // letters-only suffix of two or more characters, and an optional port and path;
        // example.com/a matches, localhost does not.
        val isUrl2 =
            url != null && Regex("^(https?://)?([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,}(:\\d+)?(/\\S*)?$").matches(url)
        val menu = host.searchLazy
        val registerList = (if (isUrl2) {
            //是网页
            mutableListOf<String>(
                host.getString(R.string.copy_link),
                host.getString(R.string.open_new_tab),
                menu.value
            )
        } else {
            mutableListOf<String>(host.getString(R.string.copy_link), menu.value)
        })
        // Ad entries lose the searchLazy entry.
        if (item.isHistoryAd) {
            registerList.remove(menu.value)
        }

        // The bookmark lookup runs on IO, and the popup appears after this method has already
        // returned true.
        // It is cancelled with the screen's view, so a screen left meanwhile shows no popup.
        host.viewLifecycleOwner.lifecycleScope.launch {
            val existingBookmark = withContext(Dispatchers.IO) {
                val url =
                    item.url ?: return@withContext null
                host.viewModel.searchBookmarks(url)
            }

            val bookmarkAction = if (existingBookmark == null) {
                host.getString(R.string.register_bookmark)
            } else {
                host.getString(R.string.modify_bookmark)
            }

            // Index 1 puts the bookmark entry right after copy link; for example, a non-ad web row
            // gives copy link, bookmark, open new tab, then the searchLazy entry.
            registerList.add(1, bookmarkAction)

            val popup = CommonItemPopup(host, registerList, true, item, host)
            PopupUtils.show(popup, FragmentUtils.findActivity(host))
        }
        return true
    }
}
