/*
 * Keeps two states: an area list, and an optional empty view that replaces the list while it is
 * set. Assigning items clears the empty view and redraws; showEmpty sets it and redraws; so the
 * last call wins.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.AppConfigBean

/**
 * The proxy areas to choose from, one row each with the area's name. With no areas it shows the
 * empty view given to showEmpty instead. A tap on a row reports its area to listener.
 */
class HomeListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<Any?> = emptyList()
        set(value) {
            field = value
            emptyView = null
            notifyDataSetChanged()
        }

    var listener: ((Any?) -> Unit)? = null

    private var emptyView: View? = null

    /** Starts loading: no rows and no empty view until the areas arrive. */
    fun load() {
        items = emptyList()
    }

    /** Shows view in place of the rows. */
    fun showEmpty(view: View) {
        emptyView = view
        notifyDataSetChanged()
    }

    /**
     * With an empty view set, the count is 1 whatever items holds. For example, 5 areas followed
     * by showEmpty give 1 row, and a new items list brings the count back to its size.
     */
    override fun getItemCount(): Int = if (emptyView != null) 1 else items.size

    override fun getItemViewType(position: Int): Int = if (emptyView != null) TYPE_EMPTY else TYPE_AREA

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_EMPTY) {
            val container = FrameLayout(parent.context)
            // The holder's height is the list's height at the moment the holder is made, so the
            // empty view fills the visible list.
            container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.height)
            return object : RecyclerView.ViewHolder(container) {}
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_proxy_area, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_EMPTY) {
            val container = holder.itemView as FrameLayout
            // A View can have only one parent, so the view is first removed from its old parent
            // before it is added, or addView would throw. A cleared emptyView leaves the cell as
            // it was.
            val view = emptyView ?: return
            (view.parent as? ViewGroup)?.removeView(view)
            container.removeAllViews()
            container.addView(view)
            return
        }
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_area_name)?.text = (item as? AppConfigBean.Area)?.name ?: ""
        // The item is captured at bind time and passed as is, null included.
        holder.itemView.setOnClickListener { listener?.invoke(item) }
    }

    companion object {
        private const val TYPE_AREA = 0
        private const val TYPE_EMPTY = 1
    }
}
