/*
 * Maps each download state for one file to follow-up work: Start drops the file's URL from the
 * registry and launches an export, Stop only drops it, and every other state launches a state
 * sync.
 */
package app.update

import app.download.DownloadState
import app.download.DownloadRegistry
import app.util.launchIO
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import app.task.DownloadTask

class DownloadEventHandler(
    private val downloader: BaseDownloadActivity<*>,
    private val fileInfo: DownloadFileInfo,
    private val taskArg: DownloadTask
) {
    suspend fun handle(state: DownloadState) {
        when(state) {
            is DownloadState.Start -> {
                DownloadRegistry.unregister(fileInfo.url)
                launchIO(downloader) {
                    ExportFileTask(downloader, fileInfo, taskArg).run()
                }
            }
            is DownloadState.Stop -> {
                DownloadRegistry.unregister(fileInfo.url)
            }
            else -> {
                launchIO(downloader) {
                    DownloadStateSyncTask(downloader, fileInfo, taskArg).run()
                }
            }
        }
    }
}
