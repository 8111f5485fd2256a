/*
 * A single-method interface, so callers can pass a lambda.
 */
package app.indicator

/** Told how far a pager has scrolled, to move a page indicator with it. */
fun interface PageChangeHelper {
    fun onPageScrolled(position: Int, positionOffset: Float)
}
