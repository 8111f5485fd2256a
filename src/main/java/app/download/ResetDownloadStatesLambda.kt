/*
 * Builds an UPDATE on downloads whose IN clause has one placeholder per state. For two states,
 * appendPlaceholders gives "?,?". The statement runs through ActionCallback as a writable Room
 * transaction, and the result is returned as an Int.
 */
package app.download

import app.update.ActionCallback
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.page.dl.DownloadListActivity

class ResetDownloadStatesLambda(
    private val activity: DownloadListActivity,
) {
    suspend operator fun invoke(): Int {
        val dao = activity.downloadsDao
        val states = listOf(2, 1)
        val builder = StringBuilder()
        builder.append("UPDATE downloads SET state = ? WHERE state IN (")
        appendPlaceholders(builder, states.size)
        val sql = builder.append(")").toString()
        return (performSuspending(dao.database, false, true, ActionCallback(4, sql, states)) as Number).toInt()
    }
}
