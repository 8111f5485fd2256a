/*
 * RecyclerView adapter with one placeholder cell per model; the models set only the count and are
 * never read for content.
 */
package app.browser.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.nav.Model

/** The grey placeholder cells shown in the home grid while its data loads, one per model. */
class ShimmerAdapter(private val models: List<Model>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = models.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_shimmer, parent, false)
        // An anonymous holder is enough because no view inside the cell is bound.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Visibility is set on every bind, so a reused cell is shown again.
        holder.itemView.visibility = View.VISIBLE
    }
}
