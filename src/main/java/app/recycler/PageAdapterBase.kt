/*
 * Gives every position its own view type. RecyclerView therefore reuses a holder only for the same
 * position and never hands one page's view to another page. Subclasses supply only creation and
 * binding.
 */
package app.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter of whole pages (for a ViewPager2): each position is one page, created by [createPage]
 * and filled by [bindPage].
 */
abstract class PageAdapterBase : RecyclerView.Adapter<ItemViewHolder>() {

    abstract fun createPage(parent: ViewGroup, position: Int): ItemViewHolder

    abstract fun bindPage(viewHolder: ItemViewHolder, position: Int)

    // The view type carries the position, so createPage learns which page it makes.
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = createPage(parent, viewType)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = bindPage(holder, position)
}
