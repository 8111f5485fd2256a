/*
 * A single-method test that decides which elements a search keeps.
 */
package app.dom.select

import app.dom.nodes.DomElement

/** Tells whether an element matches, seen from the [root] the search started at. */
fun interface ElementMatcher {
    fun matches(root: DomElement?, element: DomElement): Boolean
}
