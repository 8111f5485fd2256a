/*
 * Runs the delete of one download record once it is confirmed.
 */
package app.download

import com.telrilix.securebrowser.model.download.DownloadFileInfo

/**
 * The delete confirmation of one download: the record is removed and, when the dialog's box was
 * checked, the saved file too (see [deleteDownloadFile]).
 */
class CheckedChangeJob(
    private val fragment: DownloadListFragment,
    private val item: Any?,
    private val deleteFile: Boolean
) {
    suspend fun run() {
        // item must be a DownloadFileInfo; any other value throws ClassCastException here.
        deleteDownloadFile(item as DownloadFileInfo, fragment, deleteFile)
    }
}
