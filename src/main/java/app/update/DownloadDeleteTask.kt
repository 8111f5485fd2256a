/*
 * Takes the downloads DAO from the host and returns fetchFileLength's result for info, which may
 * be null.
 */
package app.update

import app.util.fetchFileLength
import com.telrilix.securebrowser.model.download.DownloadFileInfo

class DownloadDeleteTask(private val fragment: BaseDownloadActivity<*>, private val info: DownloadFileInfo) {
    suspend fun run(): DownloadFileInfo? {
        val dao = fragment.downloadsDao
        return fetchFileLength(dao, info)
    }
}
