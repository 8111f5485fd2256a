/*
 * Handles the history screen's search and selection buttons, picked by the kind fixed at
 * construction. The delete kinds collect the entries and hand them to showDeleteDialog.
 */
package app.settings

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.VisitHistoryEntity

/**
 * Clicks of the history screen by kind: 0 clears the search text, 1 cancels the search, 2 is the
 * select action (enter select mode, then toggle select-all), any other deletes: the checked rows in
 * select mode, else every listed row.
 */
class HistoryClickListener(private val fragment: HistoryFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.binding.etSearch.text.clear()
            1 -> {
                val search = fragment.binding.etSearch
                search.clearFocus()
                // Focus and keyboard go first; the text is then cleared only if there is any.
                val imm = search.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(search.windowToken, 0)
                if (search.text.toString().isNotEmpty()) {
                    search.text.clear()
                }
            }
            2 -> fragment.toggleSelection()
            else -> {
                // Select mode takes the checked history entries; otherwise it takes whatever
                // filterVisibleHistory returns.
                val items = if (fragment.viewState.selectMode) {
                    fragment.selectionController.getChecked(VisitHistoryEntity::class.java)
                } else {
                    fragment.filterVisibleHistory()
                }
                // An empty list shows no dialog, so the click does nothing.
                if (items.isNotEmpty()) {
                    fragment.showDeleteDialog(fragment.getString(R.string.dialog_delete_history), items)
                }
            }
        }
    }
}
