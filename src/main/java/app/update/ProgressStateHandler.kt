package app.update

import app.download.DownloadProgress
import app.download.DownloadState
import app.util.FormatUtils
import app.task.DownloadTask
import app.util.launchIO
import com.telrilix.securebrowser.model.download.DownloadFileInfo

/**
 * Applies a progress update to the record, but only while the task runs.
 */
class ProgressStateHandler(
    private val task: DownloadTask,
    private val fileInfo: DownloadFileInfo,
    private val downloader: BaseDownloadActivity<*>
) {
    suspend fun handle(pair: Pair<DownloadProgress, String>) {
        val progressInfo = pair.first
        val speedText = pair.second
        // These texts are only built for logging.
        if (task.request.progressOnly) {
            progressInfo.progressStr()
        } else {
            progressInfo.progressStr()
            FormatUtils.formatSize(progressInfo.soFar)
            FormatUtils.formatSize(progressInfo.total)
        }
        // Progress that arrives after the task leaves Running is dropped, so it cannot overwrite a
        // stopped or finished record: the state is read when the write runs.
        launchIO(downloader) {
            if (task.status().state is DownloadState.Running) {
                ProgressUpdater(fileInfo, progressInfo, speedText, downloader).run()
            }
        }
    }
}
