/*
 * Maps typed text to a loadable URL, using UrlUtils to judge addresses and a freshly built search
 * engine for everything else.
 */
package common

import android.content.Context
import app.search.suggest.SearchEngineManager
import app.util.SearchEngineFactory
import app.util.UrlUtils

/**
 * Turns what the user typed into the URL to open: a web address as it is (http:// added when it
 * has no scheme), anything else as a search with the chosen engine.
 */
object UrlResolver {
    @JvmStatic
    fun resolve(context: Context, input: String): String {
        // Trimmed first, so surrounding spaces neither fail the address check nor reach the search
        // query.
        val text = input.trim()
        if (UrlUtils.isValidUrl(text)) {
            return if (text.contains("://") || text.startsWith("file:")) text else "http://$text"
        }
        // Any text the address check rejects is sent to the engine as a query.
        return SearchEngineFactory.create(context, SearchEngineManager()).buildSearchUrl(text)
    }
}
