/*
 * Registers a callback to run after a suggestion is clicked.
 */
package app.search.suggest

/**
 * A view that shows suggestions and reports when one was clicked.
 */
interface SuggestionHost {
    fun setAfterSuggestionClickedListener(listener: () -> Unit)
}
