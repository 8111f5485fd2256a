/*
 * Subclasses supply the layout for each view type and do the binding. The base creates every
 * holder as a ListItemHolder, which is why the cast in onBindViewHolder always holds.
 */
package app.base

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over fixed [items]: rows are inflated from [getItemLayoutRes] of their view type
 * and bound in [bindViewHolder]. A row whose type has a [createItemClickListener] reports taps on
 * the whole row to it, with the row's adapter position.
 */
abstract class BaseListAdapter(val items: List<out Any?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun getItemLayoutRes(viewType: Int): Int

    abstract fun bindViewHolder(holder: ListItemHolder, position: Int)

    open fun createItemClickListener(viewType: Int): AdapterView.OnItemClickListener? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(getItemLayoutRes(viewType), parent, false)
        val holder = ListItemHolder(viewType, view)
        val listener = createItemClickListener(viewType)
        if (listener != null) {
            view.setOnClickListener {
                // The position is read at tap time, not captured at creation, so it follows moves.
                // NO_POSITION, as for a row being removed, drops the tap.
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // The parent argument is null, and getItemId returns RecyclerView's NO_ID
                    // unless a subclass overrides it.
                    listener.onItemClick(null, it, position, getItemId(position))
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as ListItemHolder, position)
    }
}
