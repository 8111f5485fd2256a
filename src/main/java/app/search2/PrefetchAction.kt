/*
 * Adapts the provider's fetch client into a SuggestionFetcher that returns the fetched text.
 */
package app.search2

import app.fetch.SuggestionFetcher

/** Fetches an engine suggestion URL through the provider's fetch client; null when it fails. */
class PrefetchAction(
    private val provider: SuggestionProvider,
    private val unused: Any?
) : SuggestionFetcher {
    override suspend fun invoke(url: String): String? = provider.fetchClient.fetch(url)
}
