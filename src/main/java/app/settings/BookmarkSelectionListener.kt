/*
 * Refreshes a bookmark page's selected count and delete button whenever any item's check changes,
 * whatever its new state.
 */
package app.settings

import app.selection.CheckHelper

/**
 * Told when a bookmark is checked or unchecked in select mode; the count label and the delete
 * button follow the selection.
 */
class BookmarkSelectionListener(private val fragment: BookmarkFragment, private val kind: Int) : CheckHelper.Listener {
    override fun onCheckChanged(item: Any, checked: Boolean) {
        fragment.updateSelectedCount()
        fragment.updateDeleteButton()
    }
}
