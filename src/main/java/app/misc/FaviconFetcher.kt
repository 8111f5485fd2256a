/*
 * Works out a favicon address for a page and caches it in FaviconPrefs under the page's top-level
 * domain. It first undoes JSON escapes in the supplied HTML, then parses the result with jsoup to
 * find a link tag marked as an icon. If none is found, it builds a default favicon.ico address
 * from the page's protocol.
 */
package app.misc

import org.apache.commons.text.StringEscapeUtils
import org.jsoup.parser.HtmlTreeBuilder
import org.jsoup.parser.Parser
import app.util.topLevelDomain
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter
import java.net.URL

class FaviconFetcher(private val url: String?, private val html: String?) {
    fun fetch() {
        val rawUrl = url
        // A null or blank URL, or one with no top-level domain, ends the call before anything is
        // stored.
        if (rawUrl.isNullOrBlank()) {
            return
        }

        val u = rawUrl.topLevelDomain()
        if (u.isNullOrBlank()) {
            return
        }

        var faviconUrl: String? = null

        val translator = StringEscapeUtils.UNESCAPE_JSON
        val htmlContent = html?.let { source ->
            try {
                val writer = StringWriter(source.length * 2)
                val length = source.length
                var i = 0
                while (i < length) {
                    // translate returns how many code points it consumed at i, and zero means no
                    // escape starts there. For example, a backslash-u0041 escape writes A and
                    // returns 6.
                    val consumed = translator.translate(source, i, writer)
                    if (consumed == 0) {
                        // Copy the char unchanged, keeping surrogate pairs together
                        val ch = source[i]
                        writer.write(ch.code)
                        val next = i + 1
                        if (Character.isHighSurrogate(ch) && next < length) {
                            val low = source[next]
                            if (Character.isLowSurrogate(low)) {
                                writer.write(low.code)
                                i += 2
                                continue
                            }
                        }
                        i = next
                        continue
                    }
                    // Skip the code points the translator consumed
                    for (n in 0 until consumed) {
                        // The index advances by code points, not chars, so a surrogate pair counts
                        // as one consumed unit.
                        i += Character.charCount(Character.codePointAt(source, i))
                    }
                }
                writer.toString()
            } catch (ex: IOException) {
                throw RuntimeException(ex)
            }
        }
        val parser = HtmlTreeBuilder()
        val doc = Parser(parser).parseInput(StringReader(htmlContent!!), "")
        // Matches link elements that have an href and whose rel contains a token equal to shortcut
        // or icon in any case; only the first match is used.
        val ele = doc.select("link[rel~=(?i)^(shortcut|icon)$][href]")
        val link = ele.firstOrNull()
        if (link != null) {
            // abs:href resolves against the document's base URI, which is empty here. So a
            // relative href with no base tag comes back blank, and the fallback applies.
            faviconUrl = link.attr("abs:href")
        }

        if (faviconUrl.isNullOrBlank()) {
            faviconUrl = ""
            try {
                faviconUrl = "${URL(rawUrl).protocol}://www.${u}/favicon.ico"
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        FaviconPrefs.kv.mmkv.encode(u, faviconUrl)
    }
}
