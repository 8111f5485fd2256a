/*
 * One adapter class serves several menus. kind, fixed at construction, picks the row layout and
 * how bindItem reads each item. The remaining members give other names to the item list and to the
 * callbacks of AdapterHelper.
 */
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
 * pages, 2 the proxy row actions, 3 the search engines by name, 4 the stored user agents: the name,
 * marked when in use, the string, and the edit and delete buttons menu_modifier / menu_editor).
 */
class MenuItemAdapter(@JvmField val kind: Int) : AdapterHelper() {

    override fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder {
        // User agents get their own layout and search engines a grid item; every other kind uses
        // the plain text row.
        if (kind == 4) return ItemHolder(parent, R.layout.item_user_agent)
        if (kind == 3) return ItemHolder(parent, R.layout.layout_engine_grid_item)
        return ItemHolder(parent, R.layout.layout_menu_text_item)
    }

    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        holder as ItemHolder
        if (kind == 4) {
            // For kind 4, every item must be a UaBean; anything else throws on the cast.
            val ua = obj as UaBean
            // Example: a selected UaBean named Desktop shows as "✓ Desktop", and an unselected one
            // shows the bare name.
            holder.getView<TextView>(R.id.ua_item_name).text = if (ua.isSelected) "✓ " + ua.uaName else ua.uaName
            holder.getView<TextView>(R.id.ua_item_value).text = ua.uaValue
            return
        }
        // A SearchEngine shows its name, any other object shows its toString(), and null shows an
        // empty string.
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
        // Only this row is redrawn. Because of getOrNull, a position past the end of the list
        // leaves every flag as it was.
        notifyItemChanged(position)
    }
    /** Shows [list] as the rows. */
    fun submitList(list: List<*>?) = setItems(list)

    /** Reports taps on the row child view [viewId] (a row's edit or delete button) to [callback]. */
    fun setMenuListener(viewId: Int, callback: ItemClickCallback) = setClickListener(viewId, callback)

    /** The row tap callback under its other names. */
    var onItemClickListener: ItemClickCallback?
        get() = onItemClickCallback
        set(value) { onItemClickCallback = value }

    /** The row tap callback under its other name. */
    var itemClickListener: ItemClickCallback?
        get() = onItemClickCallback
        set(value) { onItemClickCallback = value }
}
