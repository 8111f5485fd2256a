/*
 * A tree node with a parent link and ordered children.
 */
package app.dom.nodes

/** A node of a parsed HTML document; [children] in document order. */
open class DomNode(@JvmField val nodeName: String) {
    @JvmField val children = ArrayList<DomNode>()
    @JvmField var parent: DomNode? = null

    /**
     * Sets the child's parent and appends it; the child is not taken out of a previous parent's
     * children.
     */
    fun appendChild(child: DomNode) {
        child.parent = this
        children.add(child)
    }
}
