package app.update

import app.util.fetchFileLength
import com.telrilix.securebrowser.model.download.DownloadFileInfo

/**
 * Saves a [DownloadFileInfo] through the downloads dao and returns the
 * updated info, if any, for further processing.
 */
class DownloadStatusUpdater(
    private val downloader: BaseDownloadActivity<*>,
    private val fileInfo: DownloadFileInfo
) {
    /**
     * Returns whatever fetchFileLength gives. ProgressUpdater emits only a non-null result.
     */
    suspend fun run(): DownloadFileInfo? {
        return fetchFileLength(downloader.downloadsDao, fileInfo)
    }
}
