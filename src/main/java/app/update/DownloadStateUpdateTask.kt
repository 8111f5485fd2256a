/*
 * Sets info.state to 3, the value DownloadStateSyncTask uses for Completed. It then runs
 * DownloadRetryTask on IO and emits any non-null result on DownloadEvents.updates.
 */
package app.update

import app.misc.DownloadEvents
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import com.telrilix.securebrowser.page.dl.DownloadListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadStateUpdateTask(private val info: DownloadFileInfo, private val activity: DownloadListActivity) {
    suspend fun run() {
        info.state = 3
        val result = withContext(Dispatchers.IO) { DownloadRetryTask(info, activity).run() }
        if (result != null) {
            DownloadEvents.updates.tryEmit(result)
        }
    }
}
