/*
 * Handles taps and long presses on offline page rows. A tap opens the row's page in the fragment.
 * A long press on any non-header row shows a popup for that page with copy-link, offline-delete,
 * share and delete entries.
 */
package app.download

import android.view.View
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.adapter.ItemLongClickCallback
import app.util.FragmentUtils
import app.util.PopupUtils
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.OfflinePage
import com.telrilix.securebrowser.widget.CommonItemPopup

/**
 * 离线页面列表item的点击和长按事件
 */
class DownloadItemClickListener(
    private val fragment: DownloadListFragment2
) : ItemLongClickCallback, ItemClickCallback {
    override fun onItemClick(
        adapter: AdapterHelper,
        view: View,
        position: Int
    ) {
        // getOrNull returns null for a position outside the list, so a stale position is ignored
        // instead of throwing.
        val info = adapter.items.getOrNull(position) as OfflinePage?
        if (info != null) {
            fragment.openPage(info, 1)
        }
    }

    override fun onItemLongClick(adapter: AdapterHelper, view: View, position: Int): Boolean {
        val type = adapter.getItemType(position)
        // Type 11 is the header delegate, and no page stands behind a header row.
        if (type != 11) {
            val info = adapter.items.getOrNull(position) as OfflinePage?
            if (info != null) {
                val items: MutableList<String> = mutableListOf(
                    fragment.getString(R.string.offline_copy_link),
                    fragment.getString(R.string.offline_delete_title),
                    fragment.getString(R.string.share),
                    fragment.getString(R.string.delete_title)
                )
                val popup = CommonItemPopup(fragment, items, true,info,fragment)
                PopupUtils.show(popup,FragmentUtils.getDownloadActivity(fragment))
                // Returning true consumes the long press; false is returned only when no popup was
                // shown.
                return true
            }
        }
        return false
    }


}
