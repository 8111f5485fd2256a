package app.dao

import androidx.sqlite.SQLiteConnection
import com.telrilix.securebrowser.model.OfflinePage

/**
 * Runs one write for a single page on the given connection. Insert returns the new row id; delete
 * and update return the adapter's handle result.
 */
class OfflinePageTransaction(val dao: OfflinePageDao, val page: OfflinePage, val mode: Int) :
    Function1<Any?, Any?> {

    // mode 0 runs the page through the delete adapter, 1 through the insert adapter, any other value through the update adapter
    override fun invoke(input: Any?): Any? {
        val _connection = input as SQLiteConnection
        when (mode) {
            0 -> {
                return dao.deleteAdapter.handle(_connection, page)
            }
            1 -> {
                return dao.insertAdapter.insertAndReturnId(_connection, page)
            }
            else -> {
                return dao.updateAdapter.handle(_connection, page)
            }
        }
    }
}
