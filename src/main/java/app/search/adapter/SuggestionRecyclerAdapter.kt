/*
 * Keeps its own copy of the suggestions and refreshes every row on each change. layout maps each
 * suggestion to a layout resource, which doubles as the view type, and creates the matching binder
 * for every inflated row.
 */
package app.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.background.ActionTask
import app.search.suggest.Suggestion
import app.search.suggestion.SuggestionLayout
import app.search.suggestion.ViewHolderBase
import com.telrilix.securebrowser.page.search.ui.awesomebar.BrowserAwesomeBar

/**
 * The rows of the awesome bar. Each suggestion's row layout comes from layout; a click on a row
 * runs the bar's after-click listener (holder.listener).
 */
class SuggestionRecyclerAdapter(val holder: BrowserAwesomeBar) :
    RecyclerView.Adapter<SuggestionRecyclerAdapter.RowHolder>() {

    class RowHolder(view: View, val binder: ViewHolderBase) : RecyclerView.ViewHolder(view)

    /**
     * Replacing it affects only rows created or bound afterwards; existing rows keep their binder
     * until they are recreated.
     */
    var layout: SuggestionLayout = SuggestionLayout.Default

    private val suggestions = ArrayList<Suggestion>()

    fun setSuggestions(list: List<Suggestion>) {
        suggestions.clear()
        suggestions.addAll(list)
        notifyDataSetChanged()
    }

    fun clearSuggestions() {
        suggestions.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = suggestions.size

    /**
     * The view type is a layout resource id, which onCreateViewHolder inflates directly.
     */
    override fun getItemViewType(position: Int): Int = layout.getLayoutResource(suggestions[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return RowHolder(view, layout.createViewHolder(holder, view, viewType))
    }

    override fun onBindViewHolder(rowHolder: RowHolder, position: Int) {
        // Each bind passes a new ActionTask tied to this adapter.
        rowHolder.binder.bind(suggestions[position], ActionTask(this, 1))
    }
}
