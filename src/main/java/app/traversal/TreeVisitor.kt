/*
 * Callback pair for a depth-first document walk, called when each node is entered and when it is
 * left.
 */
package app.traversal

import app.html.DocumentNode

/** Walks a document: [serialize] when a node is entered, [writeNode] when it is left. */
interface TreeVisitor {
    fun serialize(q: DocumentNode, x: Int)

    fun writeNode(q: DocumentNode, x: Int)
}
