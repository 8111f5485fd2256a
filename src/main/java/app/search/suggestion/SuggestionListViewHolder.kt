package app.search.suggestion

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.background.ActionTask
import app.search.suggest.Suggestion
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.page.search.ui.awesomebar.BrowserAwesomeBar

class SuggestionListViewHolder(
        awesomeBar: BrowserAwesomeBar,
        view: View
) : ViewHolderBase(view) {

    /**
     * Focus is requested once here, at construction, not on each bind.
     */
    val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
        isFocusableInTouchMode = false
        requestFocus()
    }

    val adapter = SuggestionAdapter(awesomeBar.styling.titleColor)

    override fun bind(suggestion: Suggestion, selectionListener: ActionTask) {
        val suggestions = suggestion.textSuggestions

        adapter.setItems(suggestions)
        recyclerView.adapter = adapter
        // The listener is replaced on every bind, so a click always reports to the most recently
        // bound suggestion. The chip goes to the suggestion; the position is ignored.
        adapter.listener = { s, position, _ -> selectionListener.invoke();suggestion.userParam?.invoke(s) }
    }
}
