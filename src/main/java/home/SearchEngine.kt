/*
 * Callers pass a mode and the user's text, and get no result back.
 */
package home

/**
 * Opens what the user asked for: mode 1 in the current tab, any other mode in a new tab.
 */
interface SearchEngine {
    fun onUrlRequested(mode: Int, input: String)
}
