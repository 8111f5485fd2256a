/*
 * A callback for depth-first walks over a node tree.
 */
package app.dom.select

import app.dom.nodes.DomNode

/** Visited with every node of a tree, depth first; [depth] 0 is the start node. */
interface DomVisitor {
    fun visit(node: DomNode, depth: Int)
}
