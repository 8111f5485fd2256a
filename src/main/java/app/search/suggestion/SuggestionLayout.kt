/*
 * Maps a suggestion to a row layout and maps that layout back to a view holder, so the two choices
 * must agree on the list layout id.
 */
package app.search.suggestion

import android.view.View
import app.search.suggest.Suggestion
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.page.search.ui.awesomebar.BrowserAwesomeBar

/**
 * Chooses the row layout of a suggestion and makes the binder for it. The default shows a
 * suggestion with several items as a horizontal list and any other as a text row.
 */
interface SuggestionLayout {

    fun getLayoutResource(suggestion: Suggestion): Int

    fun createViewHolder(awesomeBar: BrowserAwesomeBar, view: View, layoutId: Int): ViewHolderBase

    companion object Default : SuggestionLayout {
        /**
         * A null chip list and an empty one both pick the text row; one chip or more picks the
         * list row.
         */
        override fun getLayoutResource(suggestion: Suggestion): Int =
            if (suggestion.textSuggestions.isNullOrEmpty()) R.layout.awesomebar_suggestion_text else R.layout.awesomebar_suggestion_list

        /**
         * Any layout id other than the list layout, even an unknown one, gets a text view holder.
         */
        override fun createViewHolder(awesomeBar: BrowserAwesomeBar, view: View, layoutId: Int): ViewHolderBase =
            if (layoutId == R.layout.awesomebar_suggestion_list) SuggestionListViewHolder(awesomeBar, view)
            else SuggestionTextViewHolder(awesomeBar, view)
    }
}
