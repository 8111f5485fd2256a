package app.adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.recycler.ItemViewHolder
import app.selection.CheckHelper
import com.telrilix.securebrowser.model.OfflinePage
import com.telrilix.securebrowser.model.download.DownloadFileInfo

/**
 * An AdapterHelper whose rows come from delegates registered per view type. Download and offline
 * entries are type 10, their date headers type 11; a type with no delegate uses fallbackDelegate.
 */
open class BaseSelectableAdapter : AdapterHelper() {

    private val delegates = SparseArray<ItemDelegate>()

    var fallbackDelegate: ItemDelegate? = null

    /** Shown as the only row while there are no items; null shows nothing. */
    private var emptyView: View? = null

    fun setEmptyView(view: View) {
        emptyView = view
        notifyDataSetChanged()
    }

    /** Binds every row again from the current items. */
    fun reload() {
        notifyDataSetChanged()
    }

    /** Called by CheckHelper when a row of this adapter is checked or unchecked. */
    open fun onCheckChanged(helper: CheckHelper, item: Any, checked: Boolean) {}

    fun addDelegate(viewType: Int, delegate: ItemDelegate) {
        delegates.put(viewType, delegate)
    }

    private fun delegateFor(viewType: Int): ItemDelegate =
        delegates.get(viewType) ?: fallbackDelegate
            ?: throw IllegalStateException("No delegate for view type $viewType")

    private val showsEmptyView: Boolean
        get() = items.isEmpty() && emptyView != null

    override fun getItemCount(): Int = if (showsEmptyView) 1 else super.getItemCount()

    override fun getItemViewType(position: Int, list: List<Any?>): Int {
        if (showsEmptyView) return TYPE_EMPTY
        return when (val item = list.getOrNull(position)) {
            is DownloadFileInfo -> if (item.isTitleDate) 11 else 10
            is OfflinePage -> if (item.isTitleDate) 11 else 10
            else -> 9
        }
    }

    override fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder {
        if (viewType == TYPE_EMPTY) {
            val container = FrameLayout(context)
            container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.height)
            return ItemViewHolder(container)
        }
        return delegateFor(viewType).createViewHolder(context, parent)
    }

    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        if (holder.itemViewType == TYPE_EMPTY) {
            val container = holder.itemView as FrameLayout
            val view = emptyView ?: return
            (view.parent as? ViewGroup)?.removeView(view)
            container.removeAllViews()
            container.addView(view)
            return
        }
        delegateFor(holder.itemViewType).bindViewHolder(holder, position, obj)
    }

    companion object {
        /** The view type of the empty view row. */
        const val TYPE_EMPTY = -1
    }
}
