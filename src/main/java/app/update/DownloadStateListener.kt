package app.update

import app.download.DownloadProgress
import app.download.DownloadState
import app.misc.DownloadEvents
import app.misc.createContentUri
import app.misc.loadApkIconPath
import app.util.fetchFileLength
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import downloader.DownloadRegistry
import downloader.DownloadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedOutputStream
import java.io.File

/**
 * Follows one task's progress and keeps its record in step: a finished download is exported to
 * the public Downloads (state 5 while copying, 6 when done), a stopped one is dropped from the
 * registry, and every other change of state is written to the record (0 idle, 2 running,
 * 3 stopped, 4 failed).
 */
class DownloadStateListener(
    private val downloader: BaseDownloadActivity<*>,
    private val fileInfo: DownloadFileInfo,
    private val task: DownloadTask
) {
    private var lastState: DownloadState? = null

    suspend fun invoke(progress: DownloadProgress) {
        val state = progress.state
        // Progress within one state is written by ProgressUpdater; only changes of state land here.
        if (lastState != null && lastState!!::class == state::class) return
        lastState = state
        when (state) {
            is DownloadState.Completed -> {
                DownloadRegistry.unregister(fileInfo.url)
                downloader.launch(Dispatchers.IO) { export() }
            }
            is DownloadState.Paused, is DownloadState.Cancelled -> {
                DownloadRegistry.unregister(fileInfo.url)
                saveState(3)
            }
            is DownloadState.Failed -> saveState(4)
            is DownloadState.Downloading -> saveState(2)
            is DownloadState.Idle -> saveState(0)
        }
    }

    private fun saveState(state: Int) {
        fileInfo.state = state
        downloader.launch(Dispatchers.IO) {
            val result = fetchFileLength(downloader.downloadsDao, fileInfo)
            if (result != null) {
                DownloadEvents.updates.tryEmit(result)
            }
        }
    }

    /** Copies the finished file to a content Uri made for its name, then deletes the source. */
    private suspend fun export() {
        val file = File(task.request.dir, task.request.name)
        if (!file.exists()) {
            DownloadEvents.taskFinished.tryEmit(task)
            return
        }
        fileInfo.state = 5
        fileInfo.apkIconPath = if (file.extension.equals("apk", ignoreCase = true)) {
            loadApkIconPath(downloader, file.path)
        } else null
        DownloadEvents.fileUpdated.tryEmit(fileInfo)
        val targetUri = createContentUri(downloader, fileInfo.name)
        try {
            downloader.contentResolver.openOutputStream(targetUri)?.use { output ->
                BufferedOutputStream(output).use { buffered ->
                    file.inputStream().buffered().use { it.copyTo(buffered) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(Dispatchers.Main) { Toaster.show(downloader.getString(R.string.export_failed)) }
            task.reset()
            DownloadEvents.taskFinished.tryEmit(task)
            return
        }
        fileInfo.state = 6
        fileInfo.root = targetUri
        val length = file.length()
        fileInfo.soFarBytes = length
        if (fileInfo.isM3u8File || fileInfo.size <= 0) {
            fileInfo.size = length
        }
        fileInfo.startTime = System.currentTimeMillis()
        fetchFileLength(downloader.downloadsDao, fileInfo)?.let { DownloadEvents.updates.tryEmit(it) }
        withContext(Dispatchers.Main) { Toaster.show(downloader.getString(R.string.file_dir)) }
        file.delete()
        task.reset()
        DownloadEvents.taskFinished.tryEmit(task)
    }
}
