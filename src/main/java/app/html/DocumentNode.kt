/*
 * Writes an HTML element's start and end tags into a StringBuilder, while a text node writes only
 * its text. With pretty printing, every start tag below the root goes on a new line, indented by
 * depth through RenderSettings.
 */
package app.html

import java.io.IOException

/** A node of an HTML document that can write itself out; text nodes are named "#text". */
open class DocumentNode(@JvmField val name: String, @JvmField val text: String? = null) {
    @JvmField val attributes = LinkedHashMap<String, String>()

    fun nodeName(): String = name

    @Throws(IOException::class)
    open fun appendOpening(out: StringBuilder, depth: Int, settings: RenderSettings) {
        if (name == "#text") {
            out.append(text ?: "")
            return
        }
        if (depth > 0 && settings.prettyPrint) out.append('\n').append(settings.indent(depth))
        out.append('<').append(name)
        // Attributes come out in insertion order. A double quote in a value becomes &quot;, so the
        // value cannot end its own quoted string.
        attributes.forEach { (key, value) -> out.append(' ').append(key).append("=\"").append(value.replace("\"", "&quot;")).append('"') }
        out.append('>')
    }

    @Throws(IOException::class)
    open fun appendClosing(out: StringBuilder, depth: Int, settings: RenderSettings) {
        out.append("</").append(name).append('>')
    }
}
