/*
 * Runs an ActionCallback built from the history DAO and the given items inside a Room write
 * transaction on the IO dispatcher, so its database work commits or rolls back together and launch
 * suspends until it ends.
 */
package app.settings

import app.update.ActionCallback
import androidx.room.util.performSuspending
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HistoryClearLauncher(
    private val host: HistoryFragment,
    private val items: MutableList<Any>
) {

    suspend fun launch() {
        withContext(Dispatchers.IO) {
            val vm = host.viewModel
            val dao = vm.historyDao
            val database = dao.database
            val task = ActionCallback(
                8, dao, items
            )
            performSuspending(
                database,
                isReadOnly = false,
                inTransaction = true,
                block = task
            )
        }
    }
}
