/*
 * String joining helpers; in combine, null parts count as empty.
 */
package app.util

/** Joins strings into names and URLs. */
object HashCombiner {
    /** Plain concatenation, e.g. combine("page", ".mhtml") gives "page.mhtml". */
    @JvmStatic
    fun combine(first: String?, second: String?): String = first.orEmpty() + second.orEmpty()

    /**
     * Appends path to base with exactly one slash between them, e.g. ("https://a.b/", "/ping")
     * gives "https://a.b/ping".
     */
    @JvmStatic
    fun appendPath(base: String, path: String): String {
        if (path.isEmpty()) return base
        if (base.isEmpty()) return path
        return base.trimEnd('/') + "/" + path.trimStart('/')
    }

    /** Appends [value] and [suffix] to [builder] and returns the whole text, e.g. for toString(). */
    @JvmStatic
    fun concatToString(builder: StringBuilder, value: Any?, suffix: String): String =
        builder.append(value).append(suffix).toString()
}
