package app.download

import app.update.ActionCallback
import app.util.runInTransactionSuspending
import com.telrilix.securebrowser.model.OfflinePage

class LoadPagesLambda(
    private val owner: DownloadListFragment2,
    private val pages: List<OfflinePage>,
) {
    /**
     * Runs ActionCallback(6) over all given pages inside one historyDao transaction;
     * DeletePagesLambda reads the result as a count.
     */
    suspend operator fun invoke() =
        owner.getDownloadViewModel().historyDao.run {
            runInTransactionSuspending(ActionCallback(6, this, pages), db, false, true)
        }
}
