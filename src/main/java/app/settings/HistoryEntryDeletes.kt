package app.settings

import androidx.sqlite.SQLiteConnection
import app.browser.viewmodel.BrowserViewModel
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.VisitHistoryEntity

/**
 * Deletes the given history rows by id. Runs on the caller's dispatcher; callers move it to IO.
 */
suspend fun deleteHistoryEntries(viewModel: BrowserViewModel, entries: List<VisitHistoryEntity>) {
    val ids = entries.filter { it.dateTitle.isEmpty() && !it.isHistoryAd }.map { it.id }
    if (ids.isEmpty()) {
        return
    }
    performSuspending(viewModel.historyDao.database, false, true) { connection: SQLiteConnection ->
        val statement = connection.prepare("DELETE FROM visit_history WHERE id = ?")
        try {
            for (id in ids) {
                statement.bindLong(1, id)
                statement.step()
                statement.reset()
            }
        } finally {
            statement.close()
        }
        ids.size
    }
}
