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

/**
 * Taps and long presses on history rows. In select mode a tap checks or unchecks the row;
 * otherwise it opens the page in the browser. A long press offers the row menu that
 * HistoryFragment.onMenuItemClick handles.
 */
class HistoryRefreshCallback(private val host: HistoryFragment) : ItemClickCallback, ItemLongClickCallback {
    override fun onItemClick(adapter: AdapterHelper, view: View, position: Int) {
        // An out-of-range position yields null, so the click is ignored; so are header and ad rows.
        val item = adapter.items.getOrNull(position) as VisitHistoryEntity? ?: return
        if (item.dateTitle.isNotEmpty() || item.isHistoryAd) {
            return
        }
        if (host.viewState.selectMode) {
            val checker = host.selectionController
            checker.setChecked(item, !checker.isChecked(item))
            adapter.notifyItemChanged(position)
            host.updateCount()
            return
        }
        if (UrlUtils.isUrl(item.url)) {
            // The URL is handed over through static fields on BrowserActivity, and this screen
            // then finishes instead of navigating itself.
            BrowserActivity.pendingUrl2Static = item.url
            BrowserActivity.pendingUrlLoadStatic = true
            if (host.itemType == host.eventKey.value) {
                LiveEventBus.get(host.eventKey.value, String::class.java).post("finish_activity")
            }
            FragmentUtils.findActivity(host)?.finish()
        }
    }

    override fun onItemLongClick(adapter: AdapterHelper, view: View, position: Int): Boolean {
        // Header rows return false, so the long click is not consumed.
        if (adapter.getItemViewType(position) == 11) return false
        val item = adapter.items.getOrNull(position) as VisitHistoryEntity? ?: return false
        val labels = mutableListOf(
            host.getString(R.string.open_url),
            host.getString(R.string.bookmark_text_editor),
            host.getString(R.string.share_link),
            host.getString(R.string.copy_url),
            host.getString(R.string.remove_button_text),
            host.getString(R.string.checkbox_text)
        )
        // Ad rows can only be removed.
        if (item.isHistoryAd) {
            labels.retainAll(listOf(host.getString(R.string.remove_button_text)))
        }
        val popup = CommonItemPopup(host, labels, true, item, host)
        PopupUtils.show(popup, FragmentUtils.findActivity(host))
        return true
    }
}
