package com.telrilix.securebrowser.page

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import app.adapter.AdapterHelper
import app.holder.ItemHolder
import app.recycler.ItemViewHolder
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.BrowserNavData

/** The mode list of the full site list: the chosen mode is shown bold on a light background. */
class ModeListAdapter : AdapterHelper() {

    /** Set when the user picked the mode (rather than the list following a scroll). */
    var userSelected = false

    override fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemHolder(parent, R.layout.item_linkage_mode)

    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        holder as ItemHolder
        val mode = obj as BrowserNavData.Mode?
        val name = holder.getView<TextView>(R.id.tv_title)
        name.text = mode?.name
        val checked = mode?.isCheck == true
        name.setTypeface(null, if (checked) Typeface.BOLD else Typeface.NORMAL)
        holder.itemView.setBackgroundResource(if (checked) R.color.white else R.color.light_color_background)
    }

    /** Makes the mode at [position] the chosen one. */
    fun select(position: Int) {
        items.forEachIndexed { i, item -> (item as BrowserNavData.Mode).isCheck = i == position }
        notifyDataSetChanged()
    }
}
