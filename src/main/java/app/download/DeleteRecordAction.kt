/*
 * Deletes only a page's database record: Room's performSuspending runs OfflinePageTransaction on
 * the DAO's database, and the result is cast to the Int count that deleteDownload checks.
 */
package app.download

import app.dao.OfflinePageTransaction
import androidx.room.util.performSuspending
import com.telrilix.securebrowser.model.OfflinePage

/**
 * only delete record.
 */
suspend fun deleteRecord(item: Any?, fragment: DownloadListFragment2): Int {
    val viewModel = fragment.getDownloadViewModel()
    // Any item that is not an OfflinePage throws ClassCastException here.
    val page = item as OfflinePage
    val dao = viewModel.historyDao
    return performSuspending(dao.database, false, true, OfflinePageTransaction(dao, page, 0)) as Int
}
