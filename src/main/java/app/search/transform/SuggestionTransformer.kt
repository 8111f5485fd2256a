/*
 * Maps a provider's suggestion list to the list that is actually displayed.
 */
package app.search.transform

import app.search.suggest.Suggestion

/**
 * Rewrites the suggestions of a provider before they are shown.
 */
interface SuggestionTransformer {
    fun transform(suggestions: List<Suggestion>): List<Suggestion>
}
