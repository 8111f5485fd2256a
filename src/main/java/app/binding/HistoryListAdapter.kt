/*
 * A single list of VisitHistoryEntity items holds both kinds of row. An entry with a non-empty
 * dateTitle is a header and any other is a page, and that same test picks the view type, the
 * layout and the binding. After changing selectMode or checker, call notifyAllChanged to redraw.
 */
package app.binding

import android.content.Context
import android.widget.ImageView
import android.view.ViewGroup
import android.widget.TextView
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.adapter.ItemLongClickCallback
import app.holder.ItemHolder
import app.recycler.ItemViewHolder
import app.selection.CheckHelper
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.VisitHistoryEntity

/**
 * The history list: date header rows (view type 11) and visited pages. In select mode a page row
 * shows its checked state through checker.
 */
class HistoryListAdapter : AdapterHelper(R.layout.item_history) {

    var selectMode = false

    /** Draws the checked state of rows while selectMode is on. */
    var checker: CheckHelper? = null

    var clickListener: ItemClickCallback?
        get() = onItemClickCallback
        set(value) {
            onItemClickCallback = value
        }

    var longClickListener: ItemLongClickCallback?
        get() = onItemLongClickCallback
        set(value) {
            onItemLongClickCallback = value
        }

    /** Starts with no rows; the history arrives through setItems. */
    fun initialize() {
        setItems(emptyList<Any>())
    }

    fun notifyAllChanged() {
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int, list: List<Any?>): Int {
        // getOrNull turns an out-of-range position into a page row, and a non-entity item throws
        // on the cast. For example, a header "Today" followed by a page gives view types 11 and 0.
        val item = list.getOrNull(position) as VisitHistoryEntity?
        return if (item != null && item.dateTitle.isNotEmpty()) DATE_VIEW_TYPE else 0
    }

    override fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder {
        return if (viewType == DATE_VIEW_TYPE) {
            ItemHolder(parent, R.layout.item_history_date)
        } else {
            ItemHolder(parent, R.layout.item_history)
        }
    }

    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        val item = obj as VisitHistoryEntity? ?: return
        holder as ItemHolder
        if (item.dateTitle.isNotEmpty()) {
            holder.getView<TextView>(R.id.history_date).text = item.dateTitle
            // Header rows stop here; they have no title, url or icon.
            return
        }
        holder.getView<TextView>(R.id.history_title).text = item.title
        holder.getView<TextView>(R.id.history_url).text = item.url
        // Copied to a local because the property is a var and cannot be smart-cast to non-null.
        val checker = checker
        // Ad rows, and all rows outside select mode, get the plain inactive favicon instead of the
        // checker's state.
        if (selectMode && checker != null && !item.isHistoryAd) {
            checker.bind(item, holder, null)
        } else {
            holder.getView<ImageView>(R.id.icon).setImageResource(R.drawable.favicon_inactive)
        }
    }

    companion object {
        const val DATE_VIEW_TYPE = 11
    }
}
