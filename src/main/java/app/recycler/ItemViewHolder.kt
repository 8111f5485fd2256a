package app.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The view holder of the app's list adapters. */
open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
