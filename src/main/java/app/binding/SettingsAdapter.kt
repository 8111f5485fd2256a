/*
 * Gives each settings item a view type by its class, inflates one layout per type and leaves
 * drawing to the holder's bind. Items of any unlisted class get the title type and are drawn by
 * InfoViewHolder with the title layout. updateItems replaces the contents of the backing list in
 * place and redraws the whole list. The backing list is the caller's own list when that list was
 * mutable.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Switch
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.BaseItemViewHolder
import app.model.CategoryHeaderItem
import app.model.DividerItem
import app.model.InfoItem
import app.model.InfoViewHolder
import app.model.SwitchItem
import app.model.TitleItem
import com.telrilix.securebrowser.R

/**
 * The rows of a settings page: info rows (title and value), title rows, switches, section headers
 * and dividers, each drawn by its view holder. mode is the page's list style code.
 */
class SettingsAdapter(items: List<Any>, private val mode: Int = 0) : RecyclerView.Adapter<BaseItemViewHolder>() {

    /** The caller's own list when it is mutable, so changes made to it show after a notify. */
    @Suppress("UNCHECKED_CAST")
    private val items: MutableList<Any> = items as? MutableList<Any> ?: ArrayList(items)

    /** Replaces every row, for example after a setting changed. */
    fun updateItems(newItems: List<Any>) {
        // The new items are copied first. If the caller passes this adapter's own backing list,
        // clear() would otherwise empty it before addAll and leave no rows.
        val copy = ArrayList<Any>(newItems)
        items.clear()
        items.addAll(copy)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The else branch gives every item a view type, so an unexpected class is drawn as a title row
     * rather than failing here.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is InfoItem -> TYPE_INFO
        is TitleItem -> TYPE_TITLE
        is SwitchItem -> TYPE_SWITCH
        is CategoryHeaderItem -> TYPE_HEADER
        is DividerItem -> TYPE_DIVIDER
        else -> TYPE_TITLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Info and title rows share one holder class. They are told apart only by their layout
            // and by this second argument, 0 here and 1 in the else branch.
            TYPE_INFO -> InfoViewHolder(inflater.inflate(R.layout.setting_item_info, parent, false), 0)
            TYPE_SWITCH -> SwitchRowHolder(inflater.inflate(R.layout.setting_item_switch, parent, false))
            TYPE_HEADER -> SpacerRowHolder(inflater.inflate(R.layout.setting_item_header, parent, false))
            TYPE_DIVIDER -> SpacerRowHolder(inflater.inflate(R.layout.setting_item_divider, parent, false))
            else -> InfoViewHolder(inflater.inflate(R.layout.setting_item_title, parent, false), 1)
        }
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int) {
        // Each holder checks the item's class itself, so SwitchRowHolder and SpacerRowHolder
        // ignore items of other classes.
        holder.bind(items[position])
    }

    /**
     * A switch row: the title and the switch; toggling hands the new state to the item's action.
     */
    private class SwitchRowHolder(view: View) : BaseItemViewHolder(view) {
        /**
         * The !! makes a layout without these ids fail when the holder is created rather than at
         * bind time.
         */
        private val titleView: TextView = view.findViewById<TextView>(R.id.settingTitleView)!!
        private val switchView: Switch = view.findViewById<Switch>(R.id.switchView)!!

        override fun bind(data: Any) {
            if (data is SwitchItem) {
                titleView.text = data.title
                // The listener is removed while the stored state is set, so binding does not fire it.
                switchView.setOnCheckedChangeListener(null)
                switchView.isChecked = data.value
                // The new listener captures this item, so a recycled holder always toggles the
                // action of the item it was last bound to.
                switchView.setOnCheckedChangeListener { _, checked -> data.action.invoke(checked) }
            }
        }
    }

    /**
     * A section header (its title on the given background colour) or a blank divider row of the
     * item's height in dp.
     */
    private class SpacerRowHolder(view: View) : BaseItemViewHolder(view) {
        override fun bind(data: Any) {
            // Heights are given in dp and turned into pixels with the screen density. For example,
            // 24 dp at density 2.75 gives (24 * 2.75).toInt() = 66 px.
            val density = itemView.resources.displayMetrics.density
            when (data) {
                is CategoryHeaderItem -> {
                    val title = itemView.findViewById<TextView>(R.id.itemTitleView)!!
                    title.text = data.title
                    val params = title.layoutParams
                    // The header title height is fixed at 24 dp for every header item.
                    params.height = (24 * density).toInt()
                    title.layoutParams = params
                    title.setBackgroundColor(data.background)
                }
                is DividerItem -> {
                    val params = itemView.layoutParams
                    // The divider height comes from the item. For example, height 8 at density 3
                    // gives 24 px.
                    params.height = (data.height * density).toInt()
                    itemView.layoutParams = params
                    itemView.setBackgroundColor(data.background)
                }
            }
        }
    }

    /**
     * These codes are returned by getItemViewType and switched on in onCreateViewHolder, so each
     * must stay distinct.
     */
    companion object {
        const val TYPE_INFO = 0
        const val TYPE_TITLE = 1
        const val TYPE_SWITCH = 2
        const val TYPE_HEADER = 3
        const val TYPE_DIVIDER = 4
    }
}
