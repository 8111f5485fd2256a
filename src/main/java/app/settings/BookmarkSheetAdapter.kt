package app.settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.adapter.ItemLongClickCallback
import app.browser.home.AbstractBrowserHome
import app.browser.home.SelectUaTask
import app.browser.home.SuspendFetchTask
import app.browser.home.UaOptionClickListener
import app.browser.home.UaInfoClickListener
import app.binding.MenuItemAdapter
import app.dialog.DialogBuilder
import app.holder.ItemHolder
import app.misc.AppSettings
import app.recycler.ItemViewHolder
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.UaBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Binds the user-agent sheet: the stored user agents ([items], the selected one marked) and a
 * button to add one. Tapping a user agent makes it the selected one and the one pages get, and
 * closes the sheet. The user agent in use when the sheet opens is kept in host.pendingTitle, so
 * closing the sheet can tell whether it changed.
 */
class BookmarkSheetAdapter(
    private val items: Any?,
    private val host: AbstractBrowserHome
) : OnBindView<DialogBuilder>(R.layout.dialog_ua_sheet) {

    override fun onBind(dialog: DialogBuilder, v: View) {
        host.pendingTitle = AppSettings.getUserAgent()
        val list = (items as List<*>?).orEmpty().filterIsInstance<UaBean>()
        val recyclerView = v.findViewById<RecyclerView>(R.id.ua_sheet_list)!!
        val adapter = UaListAdapter()
        recyclerView.layoutManager = LinearLayoutManager(v.context)
        recyclerView.adapter = adapter
        adapter.setItems(list)
        v.findViewById<View>(R.id.ua_sheet_empty)!!.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        adapter.onItemClickCallback = object : ItemClickCallback {
            override fun onItemClick(adapter: AdapterHelper, view: View, position: Int) {
                val ua = adapter.items.getOrNull(position) as UaBean? ?: return
                host.lifecycleScope.launch {
                    withContext(Dispatchers.IO) { SuspendFetchTask(host).run() }
                    val id = (withContext(Dispatchers.IO) { host.SelectUaTask(ua) } as Number).toLong()
                    if (id > 0) AppSettings.setUserAgent(ua.uaValue)
                    dialog.dismiss()
                }
            }
        }
        // The presets, as the user-agent dialog binds them: the one in use is marked, and choosing
        // another stores it and closes the sheet.
        val tabWeb4 = v.findViewById<LinearLayout>(R.id.layout_web4)!!
        val tabWap4 = v.findViewById<LinearLayout>(R.id.layout_wap4)!!
        val tabWap6 = v.findViewById<LinearLayout>(R.id.layout_wap6)!!
        val rows = MenuItemAdapter(4)
        when (AppSettings.getUserAgent()) {
            DESKTOP_UA -> AbstractBrowserHome.updateTabBackgrounds(host, tabWap6, tabWap4, tabWeb4)
            IPHONE_UA -> AbstractBrowserHome.updateTabBackgrounds(host, tabWap4, tabWeb4, tabWap6)
            "" -> AbstractBrowserHome.updateTabBackgrounds(host, tabWeb4, tabWap4, tabWap6)
        }
        tabWeb4.setOnClickListener(UaOptionClickListener(host, tabWeb4, dialog, tabWap4, tabWap6, rows, list, 0))
        tabWap4.setOnClickListener(UaOptionClickListener(host, tabWap4, dialog, tabWeb4, tabWap6, rows, list, 1))
        tabWap6.setOnClickListener(UaOptionClickListener(host, tabWap6, dialog, tabWap4, tabWeb4, rows, list, 2))
        // A long press on a user agent asks to delete it (UaInfoClickListener over the same rows).
        rows.setItems(list)
        val deleteListener = UaInfoClickListener(rows, host, tabWeb4, tabWap4, tabWap6, dialog)
        adapter.onItemLongClickCallback = object : ItemLongClickCallback {
            override fun onItemLongClick(adapter: AdapterHelper, view: View, position: Int): Boolean {
                deleteListener.onItemClick(adapter, view, position)
                return true
            }
        }
        v.findViewById<View>(R.id.ua_sheet_add)!!.setOnClickListener {
            dialog.dismiss()
            host.showUaDialog(UaBean(uaName = "", uaValue = ""))
        }
    }

    /** Rows of the sheet: the name of each user agent, the selected one with a check mark. */
    private class UaListAdapter : AdapterHelper() {
        override fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder =
            ItemHolder(parent, R.layout.layout_menu_text_item)

        override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
            holder as ItemHolder
            val ua = obj as UaBean
            holder.getView<TextView>(R.id.menu_item_text).text =
                if (ua.isSelected) "✓ " + ua.uaName else ua.uaName
        }
    }

    private companion object {
        const val DESKTOP_UA = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
        const val IPHONE_UA = "Mozilla/5.0 (iPhone; CPU iPhone OS 16_6 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.6 Mobile/15E148 Safari/604.1"
    }
}
