/*
 * Routes row creation and binding to an ItemDelegate chosen by view type. getItemViewType sorts
 * items into types, and createViewHolder and bindItem then look up the delegate for that type. A
 * type with no delegate falls back to fallbackDelegate, or throws IllegalStateException when that
 * is null. Items that are neither download nor offline entries get type 9.
 */
package app.adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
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

    /** Binds every row again from the current items. */
    fun reload() {
        notifyDataSetChanged()
    }

    /** Called by CheckHelper when a row of this adapter is checked or unchecked. */
    open fun onCheckChanged(helper: CheckHelper, item: Any, checked: Boolean) {}

    fun addDelegate(viewType: Int, delegate: ItemDelegate) {
        delegates.put(viewType, delegate)
    }

    /**
     * For example, with delegates for types 10 and 11 only and no fallback, creating a row of type
     * 9 throws.
     */
    private fun delegateFor(viewType: Int): ItemDelegate =
        delegates.get(viewType) ?: fallbackDelegate
            ?: throw IllegalStateException("No delegate for view type $viewType")

    override fun getItemViewType(position: Int, list: List<Any?>): Int {
        // getOrNull makes a position past the end of the list type 9.
        return when (val item = list.getOrNull(position)) {
            is DownloadFileInfo -> if (item.isTitleDate) 11 else 10
            is OfflinePage -> if (item.isTitleDate) 11 else 10
            else -> 9
        }
    }

    override fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder {
        return delegateFor(viewType).createViewHolder(context, parent)
    }

    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        // bindItem picks the delegate by the holder's view type, the same key createViewHolder
        // used to make that holder.
        delegateFor(holder.itemViewType).bindViewHolder(holder, position, obj)
    }
}
