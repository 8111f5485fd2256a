/*
 * Filters a progress stream down to changes of state and passes each new state to a
 * DownloadEventHandler built for the same activity, file and task.
 */
package app.update

import app.download.DownloadProgress
import app.download.DownloadState
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import downloader.DownloadTask

/**
 * Follows one task's progress and hands each change of its state to [DownloadEventHandler].
 * Progress within one state is written by ProgressStateHandler. A stopped state seen before the
 * task runs is left over from an earlier run of the same task and is skipped.
 */
class DownloadStateListener(
    downloader: BaseDownloadActivity<*>,
    fileInfo: DownloadFileInfo,
    task: DownloadTask
) {
    private val handler = DownloadEventHandler(downloader, fileInfo, task)
    /**
     * Null until the first state that gets past the filter.
     */
    private var lastState: DownloadState? = null

    suspend fun invoke(progress: DownloadProgress) {
        val state = progress.state
        // States are compared by class only, so two Downloading values with different byte counts
        // count as one state.
        if (lastState != null && lastState!!::class == state::class) return
        // While nothing has passed yet, every Stop is dropped. For example, Stop, Stop,
        // Downloading forwards only Downloading.
        if (lastState == null && state is DownloadState.Stop) return
        lastState = state
        handler.handle(state)
    }
}
