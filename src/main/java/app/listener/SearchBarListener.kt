/*
 * The default body does nothing, so implementers override it only when they need to.
 */
package app.listener

/** Told when the search box is attached to its window (it then takes the focus). */
interface SearchBarListener {
    fun onSearchBarAttached() {}
}
