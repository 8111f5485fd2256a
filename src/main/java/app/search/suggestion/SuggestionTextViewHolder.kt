/*
 * Binds one suggestion into a row with a title, a URL line and an icon, coloured from the awesome
 * bar's styling. A click on the row goes to a kind 0 SuggestionClickListener.
 */
package app.search.suggestion

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.background.ActionTask
import app.search.suggest.Suggestion
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.page.search.ui.awesomebar.BrowserAwesomeBar

class SuggestionTextViewHolder(
        awesomeBar: BrowserAwesomeBar,
        view: View
) : ViewHolderBase(view) {

    /**
     * Colours are set once at construction, so bind never resets them.
     */
    val titleView: TextView = view.findViewById<TextView>(R.id.title).apply {
        setTextColor(awesomeBar.styling.titleColor)
    }

    val urlView: TextView = view.findViewById<TextView>(R.id.url).apply {
        setTextColor(awesomeBar.styling.urlColor)
    }

    val iconView: ImageView = view.findViewById<ImageView>(R.id.button)

    override fun bind(suggestion: Suggestion, selectionListener: ActionTask) {
        val title = suggestion.title
        val url = suggestion.subtitle

        // The subtitle also serves as the title when the title is null or empty.
        titleView.text = if(title.isNullOrEmpty()) url else suggestion.title

        iconView.setImageResource(2131231039)
        urlView.text = url
        (store as View).setOnClickListener(SuggestionClickListener( 0,suggestion, selectionListener))
    }
}
