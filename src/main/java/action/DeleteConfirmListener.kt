package action

import app.settings.HistoryFragment
import app.settings.deleteHistoryEntries
import com.telrilix.securebrowser.model.VisitHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
            withContext(Dispatchers.IO) {
                deleteHistoryEntries(fragment.viewModel, items)
            }
            if (fragment.viewState.selectMode) {
                fragment.resetEmptyState()
            }
            fragment.loadHistory()
        }
    }
}
