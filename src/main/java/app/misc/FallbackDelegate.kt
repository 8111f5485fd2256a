/*
 * An ItemDelegate used when no other delegate matches an item. createViewHolder returns a bare
 * View of full width and zero height, and bindViewHolder does nothing, so the row takes no space.
 */
package app.misc

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.adapter.ItemDelegate
import app.recycler.ItemViewHolder

/**
 * The row of an item no delegate knows: an empty, zero-height view, so unknown items take no
 * space. kind tells the lists apart (9: the download list).
 */
class FallbackDelegate(private val kind: Int) : ItemDelegate {
    override fun createViewHolder(context: Context, parent: ViewGroup): ItemViewHolder {
        val view = View(context)
        // Set before returning so the list lays the row out at full width and zero height.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        return ItemViewHolder(view)
    }

    override fun bindViewHolder(holder: ItemViewHolder, position: Int, obj: Any?) {}
}
