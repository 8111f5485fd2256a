/*
 * Page holder that exposes the nested RecyclerView with id recycler_view_nav, found once at
 * construction.
 */
package app.binding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.recycler.ItemViewHolder
import com.telrilix.securebrowser.R

class NestedListHolder(view: View) : ItemViewHolder(view) {
    val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view_nav)
}
