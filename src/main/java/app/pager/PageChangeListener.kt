/*
 * Listener for a pager's scroll progress, scroll state changes and page selection.
 */
package app.pager

/** Told about page scrolls and selections of a pager. */
interface PageChangeListener {
    fun onPageScrolled(position: Int, offset: Float)

    fun onPageScrollStateChanged(state: Int)

    fun onPageSelected(position: Int)
}
