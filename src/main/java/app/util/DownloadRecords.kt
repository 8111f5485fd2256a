/*
 * Saves Room entities through the DAOs' generated insert and update adapters, picking insert or
 * update by whether the id is still 0, and writes the new row id back into the same object.
 */
package app.util

import androidx.room.util.performSuspending
import app.dao.DownloadDao
import app.dao.OfflinePageDao
import com.telrilix.securebrowser.model.OfflinePage
import com.telrilix.securebrowser.model.download.DownloadFileInfo

/**
 * Saves a download record: a record without an id (0) is inserted and takes the new row id, any
 * other is updated in place. Returns the saved record, or null when the insert was ignored.
 */
suspend fun fetchFileLength(dao: DownloadDao, info: DownloadFileInfo): DownloadFileInfo? {
    // Runs the block on a writable connection inside a transaction, so the insert and the id check
    // happen as one step.
    return performSuspending(dao.database, false, true) { connection ->
        if (info.id == 0L) {
            val rowId = dao.insertAdapter.insertAndReturnId(connection, info)
            // A non-positive id means no row was written; the record then keeps id 0 and null is
            // returned.
            if (rowId <= 0L) {
                null
            } else {
                info.id = rowId
                info
            }
        } else {
            dao.updateAdapter.handle(connection, info)
            info
        }
    }
}

/**
 * Saves an offline page the same way: inserted when it has no id yet (taking the new row id),
 * updated otherwise. Returns the page.
 */
suspend fun OfflinePageDao.savePage(page: OfflinePage): OfflinePage {
    return performSuspending(database, false, true) { connection ->
        if (page.id == 0L) {
            page.id = insertAdapter.insertAndReturnId(connection, page)
        } else {
            updateAdapter.handle(connection, page)
        }
        page
    }
}
