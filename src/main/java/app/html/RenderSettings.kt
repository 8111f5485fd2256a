/*
 * indent gives depth times indentAmount spaces when pretty printing, and an empty string
 * otherwise. For example, depth 3 with amount 2 gives six spaces.
 */
package app.html

/** How a document is written out: indenting and whether it has been set up for a run. */
class RenderSettings(@JvmField val prettyPrint: Boolean = true, @JvmField val indentAmount: Int = 1) {
    @JvmField var prepared = false

    fun prepare() {
        prepared = true
    }

    fun indent(depth: Int): String = if (prettyPrint) " ".repeat(depth * indentAmount) else ""
}
