/*
 * Turns typed text into search suggestions from the search engine, laid out according to mode.
 * getSuggestions gets the engine's results from queryEngine, which fetches through a
 * MultiTypeHolder only when the engine supports suggestions. INLINE mode packs the text and the
 * results into a single SuggestionItem holding TextSuggestions. FLAT_LIST mode makes one
 * SuggestionItem per entry, ranked by position. The random session id is created once and stays
 * fixed for the life of the provider.
 */
package app.search2

import app.common.MultiTypeHolder
import app.dao.QueryCallback
import app.suggestions.SuggestionParseException
import app.suggestions.SuggestionFetchException
import app.misc.DispatchFunction0
import app.search.suggest.SearchEngine
import app.search.suggest.SuggestionClickCallback
import app.search.suggest.SuggestionItem
import app.search.suggest.SuggestionProviderList
import app.search.suggest.TextSuggestion
import app.fetch.FetchClient
import java.util.UUID

class SuggestionProvider(
    val searchEngine: SearchEngine,
    val clickCallback: SuggestionClickCallback,
    val fetchClient: FetchClient,
    val mode: SuggestionMode
) : SuggestionProviderList {

    val maxResults = 5
    private val sessionId = UUID.randomUUID().toString()

    /**
     * Null when the engine lacks suggestion support, and queryEngine then returns an empty list
     * without fetching anything.
     */
    val prefetcher = if (searchEngine.supportsSuggestions) {
        MultiTypeHolder(searchEngine, PrefetchAction(this, null))
    } else {
        null
    }

    override fun getSessionId() = sessionId

    override suspend fun getSuggestions(text: String): List<SuggestionItem> {
        // Empty input yields no items and skips the fetch entirely.
        if (text.isEmpty()) {
            return emptyList()
        }

        val queryResults = queryEngine(text)

        return when (mode) {
            SuggestionMode.INLINE -> {
                val textSuggestions = mutableListOf<TextSuggestion>()

                // The typed text goes first only when the results lack an exact match: for "cat",
                // the results [cat, cats] add nothing in front, while [cats] puts "cat" first.
                val textIncluded = queryResults?.contains(text) == true
                if (queryResults.isNullOrEmpty() || !textIncluded) {
                    textSuggestions += TextSuggestion(text)
                }

                // The take leaves room for the prepended text, so the list holds at most
                // maxResults entries: with the text added, at most four results follow.
                queryResults
                    ?.take(maxResults - textSuggestions.size)
                    ?.forEach { result ->
                        textSuggestions += TextSuggestion(result)
                    }

                val item = SuggestionItem(
                    providerId = this,
                    title = text,
                    subtitle = searchEngine.name,
                    icon = null,
                    action = ActionLambda(this, null, 1),
                    textSuggestions = textSuggestions,
                    webSuggestions = null,
                    userParam = QueryCallback(this, 8),
                    sortRank = Int.MAX_VALUE
                )

                listOf(item)
            }
            SuggestionMode.FLAT_LIST -> {
                val items = mutableListOf<SuggestionItem>()

                // A null result falls back to the text alone, and an empty list gets the text
                // inserted below.
                val suggestions = queryResults ?: listOf(text)
                val suggestions2 = suggestions.toMutableList()

                val textIncluded = suggestions2.contains(text)
                if (!textIncluded) {
                    suggestions2.add(0, text)
                }

                // For example, "cat" with results [cats, catalog, cattle, catch, category] becomes
                // "cat" followed by the first four results.
                val suggestions3 = suggestions2.take(maxResults)
                suggestions3.forEachIndexed { index, result ->
                    // The entered text itself is shown through a placeholder title
                    val title = if (result == text) "<@@@entered_text_id@@@>" else result

                    // sortRank falls with the index from Int.MAX_VALUE, so the fifth item gets
                    // Int.MAX_VALUE - 4. Each item's webSuggestions lambda captures that item's
                    // own result and passes it to clickCallback.
                    val item = SuggestionItem(
                        providerId = this,
                        title = title,
                        subtitle = result,
                        icon = searchEngine.name,
                        action = ActionLambda(this, null, 0),
                        textSuggestions = null,
                        webSuggestions = { clickCallback(result) },
                        userParam = null,
                        sortRank = Int.MAX_VALUE - index
                    )

                    items += item
                }

                items
            }
        }
    }

    private suspend fun queryEngine(text: String): List<String>? {
        // With prefetch disabled, or when fetching or parsing fails, an empty list is returned, so
        // the typed text alone is still suggested.
        val prefetcher = prefetcher ?: return emptyList()
        return try {
            prefetcher.fetchSuggestions(text)
        } catch (e: SuggestionParseException) {
            emptyList()
        } catch (e: SuggestionFetchException) {
            emptyList()
        }
    }

}
