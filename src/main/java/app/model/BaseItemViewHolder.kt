/*
 * Gives item view holders one bind entry point that takes untyped data.
 */
package app.model

import android.view.View
import app.recycler.ItemViewHolder

abstract class BaseItemViewHolder(itemView: View) : ItemViewHolder(itemView) {
    abstract fun bind(data: Any)
}
