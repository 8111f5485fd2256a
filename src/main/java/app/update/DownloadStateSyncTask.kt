/*
 * Maps the task's current DownloadState to the number stored on info: Idle 0, Downloading 1,
 * Paused 2, Completed 3, Failed 4, Cancelled 6; no state maps to 5. It then persists the record
 * through DownloadDeleteTask on IO and publishes the returned record.
 */
package app.update

import app.download.DownloadState
import app.misc.DownloadEvents
import app.task.DownloadTask
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadStateSyncTask(private val fragment: BaseDownloadActivity<*>, private val info: DownloadFileInfo, private val stateFlow: DownloadTask) {
    suspend fun run() {
        val state = stateFlow.currentProgress().state
        val newState = when (state) {
            is DownloadState.Idle -> 0
            is DownloadState.Downloading -> 1
            is DownloadState.Paused -> 2
            is DownloadState.Completed -> 3
            is DownloadState.Failed -> 4
            is DownloadState.Cancelled -> 6
        }
        info.state = newState
        val result = withContext(Dispatchers.IO) { DownloadDeleteTask(fragment, info).run() }
        if (result != null) {
            // tryEmit does not suspend; it returns false and drops the value if the shared flow
            // cannot accept it.
            DownloadEvents.updates.tryEmit(result)
        }
    }
}
