package app.download

import com.telrilix.securebrowser.model.download.DownloadFileInfo

/** Shows the details of info on page. */
class DownloadInfoTask(
    private val page: DownloadListPage,
    private val info: DownloadFileInfo
) {
    suspend fun run() {
        page.showFileInfo(info)
    }
}
