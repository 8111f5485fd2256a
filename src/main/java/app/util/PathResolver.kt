/*
 * Text helpers for the browser: they split domain lists, pull file extensions, turn typed text
 * into URLs and serialize values to JSON with a shared Gson.
 */
package app.util

import java.util.Locale

/** Turns typed text, names and lists into URLs, extensions and display text. */
object PathResolver {

    /** A list of domains separated by commas, semicolons or white space, without empty entries. */
    @JvmStatic
    fun splitDomains(domains: String?): List<String> =
        domains.orEmpty().split(',', ';', ' ', '\n', '\t', '\r').map { it.trim() }.filter { it.isNotEmpty() }

    /** The extension of a file name with its dot (".pdf"), or "" when the name has none. */
    @JvmStatic
    fun fileExtension(fileName: String): String {
        val dot = fileName.lastIndexOf('.')
        val slash = fileName.lastIndexOf('/')
        // The dot must come after the last slash and be neither the first nor the last character:
        // "x.tar.gz" gives ".gz", while ".bashrc", "file." and "a.b/c" give "".
        return if (dot > 0 && dot > slash && dot < fileName.length - 1) fileName.substring(dot) else ""
    }

    /**
     * Typed text as a URL: text with a scheme is kept, a bare host such as "example.com/page"
     * gets "http://", other text is returned trimmed.
     */
    @JvmStatic
    fun resolveUrl(input: String): String {
        val text = input.trim()
        if (text.isEmpty()) return text
        // Lowercased only for the scheme test; the text keeps its original casing when returned.
        val lower = text.lowercase(Locale.ROOT)
        if (lower.contains("://") || lower.startsWith("about:") || lower.startsWith("file:") ||
            lower.startsWith("data:") || lower.startsWith("javascript:")
        ) {
            return text
        }
        val host = text.substringBefore('/')
        return if (!text.contains(' ') && host.contains('.') && !host.startsWith('.') && !host.endsWith('.')) {
            "http://$text"
        } else {
            text
        }
    }

    /** Same as [resolveUrl]. */
    @JvmStatic
    fun resolve(input: String): String = resolveUrl(input)
    /** A list, such as the open tabs, as JSON text. */
    @JvmStatic
    fun resolve(items: List<Any?>): String = serialize(items)
    /** [value] as JSON text. */
    @JvmStatic
    fun serialize(value: Any): String = com.hjq.gson.factory.GsonFactory.getSingletonGson().toJson(value)

    /** Text for a label: null becomes "". */
    @JvmStatic
    fun displayText(text: String?): String = text ?: ""
}
