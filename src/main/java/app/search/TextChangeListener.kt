/*
 * Routes text-change callbacks from an edit field to one of three consumers, chosen by the integer
 * mode. Mode 0 searches the find-in-page web view as characters change. Mode 1 forwards the final
 * text into a producer channel. Any other mode refreshes the search screen and restarts suggestion
 * loading. The target is held as Any and cast for each mode, so the mode passed in must match the
 * target's real type or a ClassCastException follows. Mode 0 acts only in onTextChanged, and the
 * other modes act only in afterTextChanged.
 */
package app.search

import android.text.Editable
import android.text.TextWatcher
import app.browser.home.TextEditorBinder
import app.search.suggest.SearchFragment
import awesomebar.SuggestionsCoroutine
import com.telrilix.securebrowser.frostweb.FrostWebView
import com.telrilix.securebrowser.page.search.awesomebar.AwesomeBarFeature
import com.telrilix.securebrowser.widget.findinpage.FindInPageBar
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

// Text watcher for the find-in-page bar (0), a text flow producer (1) and the search fragment (any other mode).
class TextChangeListener(private val target: Any, private val mergeMask: Int) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        when (mergeMask) {
            0 -> {}
            // trySend does not suspend; if the channel cannot take the value, the text is dropped
            // rather than blocking the callback.
            1 -> (target as ProducerScope<String>).trySend(s.toString())
            else -> handleAfterChange(s)
        }
    }

    /**
     * Updates the clear button first. If preferences is non-null, it then replaces the suggestion
     * job and finally pushes the displayed text into the search state.
     */
    fun handleAfterChange(s: Editable?) {
        (target as SearchFragment).updateClearButton()
        target.preferences?.let { preferences ->
            val content = target.binding!!.searchText.originalText
            val awesomeBar = (preferences.awesomeBarFeature as AwesomeBarFeature).awesomeBar
            // Locking on the awesome bar makes the cancel, reset and relaunch one step for any
            // other code that also synchronizes on it. The old job is stopped before the list is
            // cleared and a new one starts.
            synchronized(awesomeBar) {
                awesomeBar.job?.cancel()
                awesomeBar.scrollToPosition(0)
                awesomeBar.suggestionAdapter.clearSuggestions()
                awesomeBar.job = awesomeBar.scope.launch { SuggestionsCoroutine(awesomeBar, content)() }
            }
        }
        target.updateSearchState(target.binding!!.searchText.text.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (mergeMask) {
            0 -> s?.toString()?.let { text ->
                val findInPageBar = target as FindInPageBar
                // Blank text (empty or whitespace only) clears the match count and highlights
                // instead of searching.
                if (!text.isBlank()) {
                    findInPageBar.findInPageListener?.let { listener ->
                        ((listener as TextEditorBinder).webView as FrostWebView).findAllAsync(text)
                    }
                } else {
                    findInPageBar.resultsCountTextView.setText("")
                    findInPageBar.findInPageListener?.let { listener ->
                        ((listener as TextEditorBinder).webView as FrostWebView).clearMatches()
                    }
                }
            }
        }
    }
}
