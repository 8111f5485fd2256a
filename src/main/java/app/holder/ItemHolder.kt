/*
 * Inflates a row layout against its parent without attaching it. Views found by id are cached, so
 * repeated getView calls skip findViewById.
 */
package app.holder

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.recycler.ItemViewHolder

/** A row inflated from layoutId; getView finds its views by id and keeps them. */
open class ItemHolder(parent: ViewGroup, layoutId: Int) :
    ItemViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(id: Int): T {
        var view = views.get(id)
        if (view == null) {
            // A missing id throws instead of caching null. The cast to T is unchecked, so a wrong
            // type fails only where the caller uses the result.
            view = itemView.findViewById(id)
                ?: throw IllegalStateException("No view with id $id in this row")
            views.put(id, view)
        }
        return view as T
    }
}
