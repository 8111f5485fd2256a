/*
 * Waits one second, then launches a DownloadStartTask for the given file through launchIO on the
 * list activity.
 */
package app.update

import app.util.launchIO
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import com.telrilix.securebrowser.page.dl.DownloadListActivity
import kotlinx.coroutines.delay

class DelayedNotifier(
    private val activity: DownloadListActivity,
    private val fileInfo: DownloadFileInfo
) {
    suspend fun run() {
        // The caller's coroutine is suspended for the full second before the task is launched.
        delay(1000L)
        launchIO(activity) {
            DownloadStartTask(false, activity, fileInfo).run()
        }
    }
}
