package app.binding

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.search.suggest.SearchEngine
import app.holder.ItemHolder
import app.recycler.ItemViewHolder
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.UaBean

/**
 * Rows of a menu: each item's label in a text row. kind tells the menus apart (0 the bottom menu
 * pages, 2 the proxy row actions, 3 the search engines by name).
 */
class MenuItemAdapter(@JvmField val kind: Int) : AdapterHelper() {

    override fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemHolder(parent, R.layout.layout_menu_text_item)
    }

    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        holder as ItemHolder
        holder.getView<TextView>(R.id.menu_item_text).text = (obj as? SearchEngine)?.name ?: obj?.toString() ?: ""
    }

    /** The rows' items (the user agents of the UA list). */
    val data: List<Any?>
        get() = items

    /** The rows' items, to remove from in place. */
    fun mutableData(): MutableList<Any?> = items

    /** The adapter the rows are notified through. */
    val adapter: MenuItemAdapter
        get() = this

    /** Marks the user agent at [position] as the selected one and redraws its row. */
    fun selectItem(position: Int) {
        (items.getOrNull(position) as? UaBean)?.isSelected = true
        notifyItemChanged(position)
    }
    /** The row tap callback under its other name. */
    var itemClickListener: ItemClickCallback?
        get() = onItemClickCallback
        set(value) { onItemClickCallback = value }
}
