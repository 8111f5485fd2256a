/*
 * Three independent hot flows with no replay, so a screen sees only events emitted after it starts
 * collecting. Each flow buffers up to 64 undelivered values before tryEmit fails.
 */
package app.misc

import com.telrilix.securebrowser.model.download.DownloadFileInfo
import downloader.DownloadTask
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Download news for the screens that list downloads: records saved with a new state (updates),
 * records changed while running (fileUpdated) and tasks that ended (taskFinished). Each has room
 * for a burst, so tryEmit from a worker does not drop events while collectors catch up.
 */
object DownloadEvents {
    @JvmField
    val updates = MutableSharedFlow<DownloadFileInfo>(extraBufferCapacity = 64)

    @JvmField
    val fileUpdated = MutableSharedFlow<DownloadFileInfo>(extraBufferCapacity = 64)

    @JvmField
    val taskFinished = MutableSharedFlow<DownloadTask>(extraBufferCapacity = 64)
}
