/*
 * Sorts nav modes and websites ascending by their sort field; any other item counts as 0 and sorts
 * among items whose sort is 0.
 */
package app.order

import com.telrilix.securebrowser.model.ipa.BrowserNavData

/**
 * Orders the home nav data by the backend's sort value, smallest first: [kind] 11 compares modes,
 * 10 and 12 compare websites (10 for the marquee, 12 for a mode's sites).
 */
class OrderComparator(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = sortOf(a).compareTo(sortOf(b))

    private fun sortOf(item: Any?): Int = when (item) {
        is BrowserNavData.Mode -> item.sort
        is BrowserNavData.Website -> item.sort
        else -> 0
    }
}
