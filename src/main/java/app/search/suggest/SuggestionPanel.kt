/*
 * Exposes the optional callback a panel calls with the chosen suggestion.
 */
package app.search.suggest

/** A view that offers suggestions and reports the chosen one. */
interface SuggestionPanel {
    val onSuggestionSelected: ((SuggestionItem) -> Unit)?
}
