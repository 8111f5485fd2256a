/*
 * Fills a caller's set from a bundled text asset, one trimmed domain per line.
 */
package app.util

import android.content.Context
import java.io.IOException

/** The shipped domain lists: the asset file domains/<list> holds one domain a line, e.g. "google.com". */
object DomainAssets {
    /** Adds the non-blank lines of domains/[list] to [urls]; a missing or unreadable list adds nothing. */
    @JvmStatic
    fun load(context: Context, urls: MutableSet<String>, list: String) {
        try {
            // useLines closes the reader; the set ignores duplicate lines, and lines added before
            // an IOException stay in it.
            context.assets.open("domains/$list").bufferedReader().useLines { lines ->
                lines.map { it.trim() }.filter { it.isNotEmpty() }.forEach { urls.add(it) }
            }
        } catch (e: IOException) {
        }
    }
}
