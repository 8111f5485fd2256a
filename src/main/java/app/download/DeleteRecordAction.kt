package app.download

import app.dao.OfflinePageTransaction
import app.util.performSuspending
import com.telrilix.securebrowser.model.OfflinePage

/**
 * only delete record.
 */
suspend fun deleteRecord(item: Any?, fragment: DownloadListFragment2): Int {
    val viewModel = fragment.getDownloadViewModel()
    val page = item as OfflinePage
    val dao = viewModel.pageDao
    // Returns the count from performSuspending; deleteDownload treats any value above zero as
    // success.
    return performSuspending(OfflinePageTransaction(dao, page), dao.database, false, true)
}
