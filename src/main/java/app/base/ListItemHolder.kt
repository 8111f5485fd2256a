package app.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row holder of a [BaseListAdapter] that remembers the view type it was created for. */
class ListItemHolder(val viewType: Int, itemView: View) : RecyclerView.ViewHolder(itemView)
