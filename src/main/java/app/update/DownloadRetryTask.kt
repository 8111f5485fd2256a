/*
 * Follows the same flow as DownloadDeleteTask but takes its DAO from a DownloadListActivity; the
 * result, possibly null, comes straight from fetchFileLength.
 */
package app.update

import app.util.fetchFileLength
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import com.telrilix.securebrowser.page.dl.DownloadListActivity

class DownloadRetryTask(private val info: DownloadFileInfo, private val activity: DownloadListActivity) {
    suspend fun run(): DownloadFileInfo? {
        val dao = activity.downloadsDao
        return fetchFileLength(dao, info)
    }
}
