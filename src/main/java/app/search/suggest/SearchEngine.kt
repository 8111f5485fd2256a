/*
 * Fills URL templates with encoded search terms. Search URLs are used as filled, while suggestion
 * URLs may be sent to another base set through a system property.
 */
package app.search.suggest

import android.graphics.Bitmap
import android.net.Uri

/**
 * A search engine: its name, the search URL template and, if it offers suggestions, the
 * suggestion URL template. Templates hold "{searchTerms}" where the terms go.
 */
class SearchEngine(
    val name: String,
    val searchUrl: String,
    val suggestionsUrl: String? = null,
    val icon: Bitmap? = null
) {
    val supportsSuggestions: Boolean
        get() = suggestionsUrl != null

    fun buildSearchUrl(searchTerms: String): String = fill(searchUrl, searchTerms)

    companion object {
        private const val TERMS = "{searchTerms}"

        /**
         * The setting (a System property, like "securebrowser.host") that sends the suggestion
         * requests to another server, e.g. a local test server: its base URL replaces the scheme and
         * host of each engine's suggestion URL. Unset, the engines' own hosts are asked.
         */
        const val SUGGEST_HOST_PROPERTY = "securebrowser.suggest.host"

        @JvmStatic
        fun buildSuggestionUrl(template: String, searchTerms: String): String {
            val url = fill(template, searchTerms)
            val host = System.getProperty(SUGGEST_HOST_PROPERTY)
            if (host.isNullOrEmpty()) return url
            val uri = Uri.parse(url)
            // With base "B/", a filled DuckDuckGo template becomes "B/ac/?q=a%20b&type=list": the
            // trailing slash is trimmed, and the original scheme, host and port are dropped.
            return host.trimEnd('/') + uri.encodedPath.orEmpty() + (uri.encodedQuery?.let { "?$it" } ?: "")
        }

        // Replaces every placeholder in the template; Uri.encode turns "a b" into "a%20b".
        private fun fill(template: String, searchTerms: String): String =
            template.replace(TERMS, Uri.encode(searchTerms))
    }
}
