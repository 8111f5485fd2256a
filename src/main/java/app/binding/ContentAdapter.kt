/*
 * Rows are created as ItemHolder and bound from BookMarkEntity items. isSelectMode is read at bind
 * time, so refresh() must run after changing it to redraw the rows. The check state itself is left
 * to CheckHelper.
 */
package app.binding

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.adapter.ItemLongClickCallback
import app.holder.ItemHolder
import app.recycler.ItemViewHolder
import app.selection.CheckHelper
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BookMarkEntity

/**
 * The bookmark list: one row per bookmark or folder, drawn in the given title colour for folders.
 * In select mode every row shows a check box that checker keeps; with no items, the empty view set
 * by setEmptyView fills the list.
 */
class ContentAdapter(
    private val checker: CheckHelper,
    private val folderColor: Int
) : AdapterHelper(R.layout.item_bookmark) {

    var isSelectMode = false

    /** Told when a row is tapped outside select mode. */
    var itemListener: ItemClickCallback?
        get() = onItemClickCallback
        set(value) {
            onItemClickCallback = value
        }

    /** Told when a row is long-pressed. */
    var selectListener: ItemLongClickCallback?
        get() = onItemLongClickCallback
        set(value) {
            onItemLongClickCallback = value
        }

    /** Prepares an empty list; rows arrive through submitList. */
    fun setup() {
        setItems(emptyList<Any>())
    }

    fun submitList(list: List<*>?) {
        setItems(list)
    }

    /** Redraws every row, for example after select mode was switched. */
    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Always an ItemHolder, which the cast in bindItem relies on.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemHolder(parent, R.layout.item_bookmark)
    }

    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        holder as ItemHolder
        // Items must be BookMarkEntity or null; a null item leaves the row unbound.
        val bookmark = obj as BookMarkEntity? ?: return
        val title = holder.getView<TextView>(R.id.bookmark_title)
        val url = holder.getView<TextView>(R.id.bookmark_url)
        val check = holder.getView<CheckBox>(R.id.bookmark_check)
        if (bookmark.isFolder) {
            // A folder without a categoryName falls back to its title.
            title.text = bookmark.categoryName ?: bookmark.title
            title.setTextColor(folderColor)
            // The url line is hidden for folders and made visible again for bookmarks, because a
            // recycled row may have been a folder.
            url.visibility = View.GONE
        } else {
            title.text = bookmark.title
            url.text = bookmark.url
            url.visibility = View.VISIBLE
        }
        // Outside select mode, checker gets null instead of the box, so it binds the row without a
        // check box.
        check.visibility = if (isSelectMode) View.VISIBLE else View.GONE
        checker.bind(bookmark, holder, if (isSelectMode) check else null)
    }
}
