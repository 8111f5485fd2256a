/*
 * One delegate serves one view type: createViewHolder makes its holder, and bindViewHolder fills
 * that holder with the row's item, which may be null.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.recycler.ItemViewHolder

/** Creates and binds the rows of one view type of a BaseSelectableAdapter. */
interface ItemDelegate {
    fun createViewHolder(context: Context, parent: ViewGroup): ItemViewHolder

    fun bindViewHolder(holder: ItemViewHolder, position: Int, obj: Any?)
}
