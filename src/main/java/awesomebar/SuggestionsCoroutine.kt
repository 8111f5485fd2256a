package awesomebar

import app.search.suggest.SuggestionItem
import com.telrilix.securebrowser.page.search.ui.awesomebar.BrowserAwesomeBar
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Asks every provider of the awesome bar for suggestions on text, all at once, and shows the
 * results, highest rank first. A provider that fails adds nothing.
 */
class SuggestionsCoroutine(
    private val awesomeBar: BrowserAwesomeBar,
    private val text: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        val providers = synchronized(awesomeBar) { awesomeBar.providers.toList() }
        val results = coroutineScope {
            providers.map { provider ->
                async {
                    try {
                        provider.getSuggestions(text)
                    } catch (e: Exception) {
                        if (e is kotlinx.coroutines.CancellationException) throw e
                        emptyList<SuggestionItem>()
                    }
                }
            }.map { it.await() }
        }
        val suggestions = results.flatten().sortedByDescending { it.sortRank }
        awesomeBar.suggestionAdapter.setSuggestions(suggestions)
    }
}
