/*
 * Runs one download-row write on the connection Room passes in. Kind 0 inserts and returns the new
 * id, 1 deletes, and any other value updates, each through the owner's adapters.
 */
package app.dao

import androidx.sqlite.SQLiteConnection
import com.telrilix.securebrowser.model.download.DownloadFileInfo

class DownloadActionLambda(val owner: DownloadDao, val info: DownloadFileInfo, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(o1: Any?): Any {
        val connection = o1 as SQLiteConnection
        return when (kind) {
            0 -> owner.insertAdapter.insertAndReturnId(connection, info)
            1 -> owner.deleteAdapter.handle(connection, info)
            else -> owner.updateAdapter.handle(connection, info)
        }
    }
}
