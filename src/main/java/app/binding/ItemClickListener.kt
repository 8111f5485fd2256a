/*
 * Holds the adapter and the row position given at construction; onClick passes that fixed position
 * along.
 */
package app.binding

import android.view.View
import app.adapter.AdapterHelper
import app.recycler.ItemViewHolder

/**
 * A row tap outside selection mode (kind 2: a download, 4: an offline page): goes to the
 * adapter's row click callback with the row's position.
 */
class ItemClickListener(
    private val adapter: AdapterHelper,
    private val holder: ItemViewHolder,
    private val position: Int,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no callback set, the tap does nothing.
        adapter.onItemClickCallback?.onItemClick(adapter, v, position)
    }
}
