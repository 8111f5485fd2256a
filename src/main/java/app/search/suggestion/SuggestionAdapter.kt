/*
 * Binds suggestion chips into chip rows and forwards chip taps to one listener that can be
 * replaced.
 */
package app.search.suggestion

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import app.adapter.AdapterHelper
import app.holder.ItemHolder
import app.recycler.ItemViewHolder
import app.search.suggest.TextSuggestion
import com.telrilix.securebrowser.R

/**
 * The chips of a suggestion row, drawn in textColor. A tap reports the chip, its position and its
 * view to listener.
 */
class SuggestionAdapter(private val textColor: Int) : AdapterHelper() {

    /**
     * Read at tap time, so a listener set after binding still gets the taps; while it is null,
     * taps are dropped.
     */
    var listener: ((TextSuggestion, Int, android.view.View) -> Unit)? = null

    override fun createViewHolder(context: Context, parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemHolder(parent, R.layout.awesomebar_suggestion_chip)
    }

    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        holder as ItemHolder
        val chip = obj as TextSuggestion
        val text = holder.getView<TextView>(R.id.chip_text)
        text.text = chip.text
        text.setTextColor(textColor)
        // The click captures this chip and its position; a recycled holder gets a new listener on
        // its next bind.
        holder.itemView.setOnClickListener { v -> listener?.invoke(chip, position, v) }
    }
}
