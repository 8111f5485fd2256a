package app.settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.browser.home.AbstractBrowserHome
import app.browser.home.SelectUaTask
import app.browser.home.SuspendFetchTask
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
}
