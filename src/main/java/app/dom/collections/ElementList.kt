package app.dom.collections

import app.dom.nodes.DomElement

/** Elements found by a search, in document order. */
class ElementList : ArrayList<DomElement>()
