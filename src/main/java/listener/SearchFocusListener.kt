/*
 * Maps each focus change of a search field to a pair of page calls.
 */
package listener

import android.view.View
import app.selection.SelectionCallbacks

/**
 * Focus of a list page's search field: gaining focus shows the cancel button and expands the
 * search, losing it collapses the search again.
 */
class SearchFocusListener(private val page: SelectionCallbacks, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // The cancel button is shown before the search expands, and is hidden before it collapses.
        if (hasFocus) {
            page.showCancelButton()
            page.onSearchExpand()
        } else {
            page.hideCancelButton()
            page.onSearchCollapse()
        }
    }
}
