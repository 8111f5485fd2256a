/*
 * An element node whose tag name also serves as its node name.
 */
package app.dom.nodes

/** An element node: a tag with attributes. */
class DomElement(@JvmField val tagName: String) : DomNode(tagName) {
    /**
     * Keeps attributes in the order they were added.
     */
    @JvmField val attributes = LinkedHashMap<String, String>()
}
