/*
 * Runs the delete of one offline page once it is confirmed.
 */
package app.download

/**
 * The delete confirmation of one offline page: the record is removed and, when the dialog's box
 * was checked, the saved file too (see [deleteDownload]).
 */
class CheckedUpdateJob(
    private val fragment: DownloadListFragment2,
    private val deleteFile: Boolean,
    private val item: Any?
) {
    suspend fun run() {
        // item is passed on as given, without a cast.
        deleteDownload(item, fragment, deleteFile)
    }
}
