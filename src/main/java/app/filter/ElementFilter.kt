package app.filter

import org.jsoup.nodes.Element

/**
 * A test on a parsed HTML element, by kind. Kind 6 keeps the links of a bookmark file: `a`
 * elements with an http or https address.
 */
class ElementFilter(val kind: Int) : (Any?) -> Boolean {
    override fun invoke(node: Any?): Boolean {
        val element = node as? Element ?: return false
        return when (kind) {
            6 -> element.normalName() == "a" && element.attr("href").let { it.startsWith("http://") || it.startsWith("https://") }
            else -> false
        }
    }
}
