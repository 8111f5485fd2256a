package app.update

import app.util.fetchFileLength
import com.telrilix.securebrowser.model.download.DownloadFileInfo

/**
 * Saves a [DownloadFileInfo] through the downloads dao and returns what the
 * dao call gives back.
 */
class DownloadRecordSaver(
    private val downloader: BaseDownloadActivity<*>,
    private val fileInfo: DownloadFileInfo
) {
    /**
     * A null result is passed back unchanged, and callers decide whether to emit it.
     */
    suspend fun run(): DownloadFileInfo? {
        return fetchFileLength(downloader.downloadsDao, fileInfo)
    }
}
