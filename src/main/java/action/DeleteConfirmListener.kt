/*
 * Starts the deletion of the given rows on the main dispatcher through HistoryClearLauncher, then
 * resets the fragment's empty state (only while select mode is on) and reloads the history list.
 */
package action

import app.settings.HistoryFragment
import app.settings.HistoryClearLauncher
import com.telrilix.securebrowser.model.VisitHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The confirm action of the history delete dialog: deletes the given rows, leaves select mode and
 * reloads the history.
 */
class DeleteConfirmListener(
    private val kind: Int,
    private val fragment: HistoryFragment,
    private val items: List<VisitHistoryEntity>
) : () -> Unit {
    override fun invoke() {
        fragment.launch(Dispatchers.Main) {
            // toMutableList hands the launcher a new list, so nothing it does to that list changes
            // items.
            HistoryClearLauncher(fragment, items.toMutableList<Any>()).launch()
            if (fragment.viewState.selectMode) {
                fragment.resetEmptyState()
            }
            fragment.loadHistory()
        }
    }
}
