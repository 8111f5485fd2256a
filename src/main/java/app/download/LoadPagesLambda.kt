/*
 * Runs an ActionCallback over the given pages as a writable Room transaction on the history DAO's
 * database, and returns the result untyped.
 */
package app.download

import app.update.ActionCallback
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.OfflinePage

class LoadPagesLambda(
    private val owner: DownloadListFragment2,
    private val pages: List<OfflinePage>,
) {
    suspend operator fun invoke() =
        owner.getDownloadViewModel().historyDao.run {
            performSuspending(database, false, true, ActionCallback(6, this, pages))
        }
}
