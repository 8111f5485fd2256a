/*
 * Turns history storage matches for the typed text into tappable suggestion rows, ranked in their
 * storage order.
 */
package app.search2

import app.search.suggest.SuggestionItem
import app.search.suggest.SuggestionProviderList
import app.storage.HistoryStorage
import java.util.UUID

/** Suggests visited pages that match the typed text; a tap opens the page's URL. */
class HistorySuggestionProvider(
    val historyStorage: HistoryStorage,
    val clickCallback: (String) -> Unit
) : SuggestionProviderList {

    /**
     * Random per instance, so each provider object has its own session.
     */
    private val sessionId = UUID.randomUUID().toString()

    override fun getSessionId() = sessionId

    override suspend fun getSuggestions(text: String): List<SuggestionItem> {
        // Empty text skips the storage query entirely.
        if (text.isEmpty()) return emptyList()
        // Ranks count down from MAX_RESULTS, so the storage order stays on top: index 0 gets 5,
        // index 4 gets 1.
        return historyStorage.getSuggestions(text, MAX_RESULTS).mapIndexed { index, entry ->
            SuggestionItem(
                providerId = this,
                title = entry.title,
                subtitle = entry.url,
                icon = null,
                action = null,
                textSuggestions = null,
                webSuggestions = { clickCallback(entry.url) },
                userParam = null,
                sortRank = MAX_RESULTS - index
            )
        }
    }

    companion object {
        const val MAX_RESULTS = 5
    }
}
