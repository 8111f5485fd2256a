/*
 * Lets a list page receive row menu choices and optional toolbar, search and selection events.
 */
package app.selection

/**
 * Callbacks of a page with a row menu and a search box. The menu reports the chosen label together
 * with the row's item; the other members have no-op defaults.
 */
interface SelectionCallbacks {
    /**
     * item may be null; title is the chosen menu label.
     */
    fun onMenuItemClick(item: Any?, title: String)

    fun showCancelButton() {}

    fun hideCancelButton() {}

    fun onSearchExpand() {}

    fun onSearchCollapse() {}

    /**
     * Returns true unless a page overrides it.
     */
    fun isRefreshEnabled(): Boolean = true

    /** Selection mode: delete the checked items. */
    fun onDeleteChecked() {}

    /** Leaves selection mode and clears the checks. */
    fun onSelectAll() {}

    /** Clears the whole list (its entries without a date title). */
    fun onClearUntitled() {}

    /** Enters selection mode. */
    fun onStartSelection() {}
}
