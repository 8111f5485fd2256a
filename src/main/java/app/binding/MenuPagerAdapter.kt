/*
 * Lays out a bottom menu over exactly two pages, each a nested list filled with a slice of
 * menudataList through its own MenuItemAdapter. Clicks from a page's adapter go through a
 * DispatchingCallback built with this pager. The pager, as a MenuPopup, supplies the activity and
 * the dismiss action.
 */
package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import app.background.ActionTask
import app.listeners.DispatchingCallback
import app.menu.MenuPopup
import app.recycler.ItemViewHolder
import app.recycler.PageAdapterBase
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity

/**
 * @brief 底部菜单PagerAdapter
 */
class MenuPagerAdapter(
    val menudataList: List<Any?>,
    val menuDataCallback: BrowserActivity,
    val dismissCallback: ActionTask,
) : PageAdapterBase(), MenuPopup {

    // The menu's entries act on this activity and close the menu through dismissCallback.
    override val activity: BrowserActivity
        get() = menuDataCallback
    /**
     * The ActionTask itself serves as the dismiss function, so invoking onDismiss runs
     * dismissCallback.
     */
    override val onDismiss: () -> Any?
        get() = dismissCallback

    // 共两页
    override fun getItemCount(): Int {
        return 2
    }

    // 填充每页
    override fun bindPage(viewHolder: ItemViewHolder, position: Int) {

        viewHolder as NestedListHolder

        // 拆分2组
        val subList = menudataList.let {
            // Page 0 takes the first eight entries and page 1 takes everything after them. With 5
            // entries page 1 is empty; with 12 entries it gets 4.
            when (position) {
                0 -> it.take(8)
                1 -> it.drop(8)
                else -> emptyList()
            }
        }

        // 创建Adapter并传递数据
        val adapter = MenuItemAdapter(0).apply {
            setItems(subList)
        }

        viewHolder.recyclerView.let {
            it.adapter = adapter
            return@let
        }

        // 设置点击事件
        adapter.onItemClickCallback = DispatchingCallback(4, adapter, this)
    }

    // 创建每页
    override fun createPage(parent: ViewGroup, position: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_bottom_menu_item, parent, false)
        return NestedListHolder(view)
    }

}
