/*
 * Routes a click on a list row to the adapter's registered callbacks: kind 0 calls the item-click
 * callback, and any other kind calls the child-click callback registered under the clicked view's
 * id. The position is read when the click happens, and the click is dropped if the position is -1
 * or no matching callback exists.
 */
package app.adapter

import android.view.View
import app.recycler.ItemViewHolder

/**
 * OnClickListener that dispatches per-item click events. Two flavors: item
 * click and child-view click (same class, different branch).
 */
class ItemClickListener(
    @JvmField val viewHolder: ItemViewHolder,
    @JvmField val adapter: AdapterHelper,
    @JvmField val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val position = viewHolder.getAdapterPosition()
                if (position == -1) return
                val callback = adapter.onItemClickCallback ?: run {
                    return
                }
                callback.onItemClick(adapter, view, position)
            }
            else -> {
                val position = viewHolder.getAdapterPosition()
                if (position == -1) return
                val callbacks = adapter.childClickCallbacks ?: run {
                    return
                }
                // A child view whose id has no registered callback is ignored.
                val callback = callbacks.get(view.id) ?: run {
                    return
                }
                callback.onItemChildClick(adapter, view, position)
            }
        }
    }
}
