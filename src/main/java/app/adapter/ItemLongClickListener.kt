/*
 * Forwards a long click on a list row to the adapter's long-click callback and returns its answer;
 * with position -1 or no callback it returns false, leaving the event unconsumed.
 */
package app.adapter

import android.view.View
import app.recycler.ItemViewHolder

/**
 * OnLongClickListener that dispatches per-item long-click events.
 */
class ItemLongClickListener(
    @JvmField val viewHolder: ItemViewHolder,
    @JvmField val adapter: AdapterHelper,
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val position = viewHolder.getAdapterPosition()
        if (position == -1) return false
        val callback = adapter.onItemLongClickCallback ?: run {
            return false
        }
        return callback.onItemLongClick(adapter, view, position)
    }
}
