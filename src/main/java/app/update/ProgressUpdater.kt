/*
 * Copies one progress snapshot and its speed text into the file record, marks it state 2, saves it
 * through DownloadStatusUpdater on the IO dispatcher and emits the saved result on fileUpdated.
 */
package app.update

import app.download.DownloadProgress
import app.misc.DownloadEvents
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProgressUpdater(
    private val fileInfo: DownloadFileInfo,
    private val progressInfo: DownloadProgress,
    private val speedText: String,
    private val downloader: BaseDownloadActivity<*>
) {
    suspend fun run() {
        // Only m3u8 files take their size from the progress total; other files keep their stored
        // size.
        if (fileInfo.isM3u8File) {
            fileInfo.size = progressInfo.total
        }
        fileInfo.soFarBytes = progressInfo.soFar
        fileInfo.progressStr = progressInfo.progressStr()
        fileInfo.speedStr = speedText
        fileInfo.state = 2
        val updated = withContext(Dispatchers.IO) {
            DownloadStatusUpdater(downloader, fileInfo).run()
        }
        updated?.let {
            DownloadEvents.fileUpdated.tryEmit(it)
        }
    }
}
