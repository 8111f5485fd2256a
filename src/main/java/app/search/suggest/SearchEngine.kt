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

        @JvmStatic
        fun buildSuggestionUrl(template: String, searchTerms: String): String = fill(template, searchTerms)

        private fun fill(template: String, searchTerms: String): String =
            template.replace(TERMS, Uri.encode(searchTerms))
    }
}
