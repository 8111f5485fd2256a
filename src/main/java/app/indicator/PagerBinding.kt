/*
 * Lets an indicator read, set and follow a pager's page without knowing the pager's type.
 */
package app.indicator

/** What a page indicator needs from its pager. */
interface PagerBinding {
    fun currentPage(): Int

    fun setCurrentPage(i: Int)

    fun addPageChangeListener(listener: PageChangeHelper)

    fun getCount(): Int

    fun removePageChangeListener()

    fun hasItems(): Boolean
}
