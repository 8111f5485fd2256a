package app.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the adapter a list page puts on its RecyclerView.
 */
class PagesAdapterHolder(val adapter: RecyclerView.Adapter<*>)
