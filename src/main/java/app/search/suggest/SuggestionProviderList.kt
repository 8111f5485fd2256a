/*
 * Providers build rows from the typed text, and getSessionId groups their results so a newer batch
 * replaces older ones.
 */
package app.search.suggest

/** A source of awesome bar suggestions for the text typed so far. */
interface SuggestionProviderList {
    /** Identifies this provider's session; suggestions of one session replace each other. */
    fun getSessionId(): String

    suspend fun getSuggestions(text: String): List<SuggestionItem>
}
