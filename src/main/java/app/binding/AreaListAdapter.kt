/*
 * A thin AdapterHelper subclass: the list and the tap callback live in the base class, and this
 * class adds only the row binding.
 */
package app.binding

import android.widget.TextView
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.recycler.ItemViewHolder
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.AppConfigBean

/** The cloud areas to choose from, one row each with the area's name; a row tap goes to [listener]. */
class AreaListAdapter : AdapterHelper(R.layout.item_proxy_area) {

    /** Told which row was tapped. */
    var listener: ItemClickCallback?
        get() = onItemClickCallback
        set(value) {
            onItemClickCallback = value
        }

    /** Starts loading: no rows until the areas arrive. */
    fun prepare() {
        setItems(null)
    }

    fun setList(list: List<*>?) {
        setItems(list)
    }

    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        // Items must be AppConfigBean.Area or null. A null item or name writes an empty string, so
        // a recycled row never keeps an old name.
        holder.itemView.findViewById<TextView>(R.id.tv_area_name)?.text = (obj as AppConfigBean.Area?)?.name ?: ""
    }
}
